package utilities

import utilities.Datatype._

object PrettyPrinter {

  /** The program as text, one statement per line, nested blocks indented, ending in a newline. */
  def stringOf(prog: statement): String = stringOf(prog, "") + "\n"

  private def stringOf(s: statement, indent: String): String = s match {
    case Skip => indent + "skip"
    case Aff(x, e) => indent + x.mkString + " := " + stringOf(e)
    case Read(x) => indent + "read(" + x.mkString + ")"
    case Print(e) => indent + "print(" + stringOf(e) + ")"
    case Exec(e) => indent + "exec(" + stringOf(e) + ")"
    case Seq(s1, s2) => stringOf(s1, indent) + ";\n" + stringOf(s2, indent)
    case If(Eq(a, b), s1, s2) =>
      indent + "if (" + stringOf(a) + " == " + stringOf(b) + ") {\n" +
        stringOf(s1, indent + "  ") + "\n" + indent + "} else {\n" +
        stringOf(s2, indent + "  ") + "\n" + indent + "}"
  }

  /** An operand on the right of + or - that is itself a sum or a difference is parenthesized. */
  private def stringOf(e: expression): String = e match {
    case Constant(k) => k.value.toString
    case Variable(x) => x.mkString
    case Sum(a, b) => stringOf(a) + " + " + operand(b)
    case Sub(a, b) => stringOf(a) + " - " + operand(b)
  }

  private def operand(e: expression): String = e match {
    case Sum(_, _) | Sub(_, _) => "(" + stringOf(e) + ")"
    case _ => stringOf(e)
  }
}

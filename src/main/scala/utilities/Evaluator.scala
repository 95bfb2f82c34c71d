package utilities

import utilities.Datatype._

object Evaluator {

  /**
   * Runs prog from the variable table vars, reading inputs in order, and returns the printed
   * values in order. A variable never set reads as -1, and a read past the inputs gives 0.
   * @throws ExecException when exec runs on the value 0
   */
  def evalS2(prog: statement, vars: List[(List[Char], Int.int)], inputs: List[scala.Int]): List[Int.int] = {
    var table = vars
    var remaining = inputs
    var printed = List[Int.int]()

    def lookup(x: List[Char], t: List[(List[Char], Int.int)]): BigInt = t match {
      case (y, v) :: rest => if (y == x) v.value else lookup(x, rest)
      case Nil => -1
    }

    def value(e: expression): BigInt = e match {
      case Constant(k) => k.value
      case Variable(x) => lookup(x, table)
      case Sum(a, b) => value(a) + value(b)
      case Sub(a, b) => value(a) - value(b)
    }

    def run(s: statement): Unit = s match {
      case Skip => ()
      case Aff(x, e) => table = (x, Int.int(value(e))) :: table
      case Read(x) =>
        val v = remaining match {
          case i :: rest => remaining = rest; BigInt(i)
          case Nil => BigInt(0)
        }
        table = (x, Int.int(v)) :: table
      case Print(e) => printed = Int.int(value(e)) :: printed
      case Exec(e) => if (value(e) == 0) throw ExecException
      case Seq(s1, s2) => run(s1); run(s2)
      case If(Eq(a, b), s1, s2) => if (value(a) == value(b)) run(s1) else run(s2)
    }

    run(prog)
    printed.reverse
  }
}

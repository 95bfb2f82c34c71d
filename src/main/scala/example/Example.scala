package example

import utilities.Datatype._

/**
 * An example caller: grades a small sound analyser that accepts a program only when every exec in
 * it runs a nonzero constant.
 */
object Example {
  def san(prog: statement): Boolean = prog match {
    case Exec(Constant(k)) => k.value != 0
    case Exec(_) => false
    case Seq(s1, s2) => san(s1) && san(s2)
    case If(_, s1, s2) => san(s1) && san(s2)
    case _ => true
  }

  def main(args: Array[String]): Unit = testers.TestDevice.runTests(san)
}

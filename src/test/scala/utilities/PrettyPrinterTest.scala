/*
 * Checks stringOf on one program that uses every statement form. Seq ends each left part with ';',
 * the if branches are indented two spaces, the nested Sub on the right of - is parenthesized, and
 * the output ends in a newline.
 */
package utilities

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import utilities.Datatype._
import utilities.PrettyPrinter.stringOf

class PrettyPrinterTest {
  @Test def printsOneStatementPerLineWithIndentedBlocks(): Unit = {
    def c(k: scala.Int) = Constant(Int.int_of_integer(k))
    val x = Variable("x".toList)
    val y = Variable("y".toList)
    val prog = Seq(Aff("x".toList, c(1)),
               Seq(Read("y".toList),
               Seq(If(Eq(y, c(0)), Print(Sum(y, x)), Exec(Sub(y, Sub(x, c(1))))),
                   Skip)))
    assertEquals(
      """x := 1;
        |read(y);
        |if (y == 0) {
        |  print(y + x)
        |} else {
        |  exec(y - (x - 1))
        |};
        |skip
        |""".stripMargin, stringOf(prog))
  }
}

/*
 * Checks evalS2 on small programs built from c, x and y. Most checks go through printed, which
 * starts from an empty variable table and turns the printed values into Ints for comparison.
 */
package utilities

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import utilities.Datatype._
import utilities.Evaluator.evalS2

class EvaluatorTest {
  private def c(k: scala.Int): expression = Constant(Int.int_of_integer(k))
  private val x = Variable("x".toList)
  private val y = Variable("y".toList)
  private def printed(prog: statement, inputs: List[scala.Int]) =
    evalS2(prog, Nil, inputs).map(_.value.toInt)

  @Test def execOfZeroThrowsAndNonzeroRuns(): Unit = {
    // 2 - 2 evaluates to 0, so exec throws, and assertSame checks that the thrown value is the
    // ExecException object itself.
    assertSame(ExecException, assertThrows(classOf[Exception], () => evalS2(Exec(Sub(c(2), c(2))), Nil, Nil)))
    assertEquals(List(), printed(Exec(c(3)), Nil))
  }

  @Test def readsConsumeInputsThenGiveZero(): Unit = {
    val prog = Seq(Read("x".toList), Seq(Read("y".toList), Seq(Print(x), Seq(Print(y), Seq(Read("x".toList), Print(x))))))
    // The third read finds no inputs left and stores 0.
    assertEquals(List(3, -4, 0), printed(prog, List(3, -4)))
  }

  @Test def unsetVariableIsMinusOneAndAssignmentOverwrites(): Unit = {
    // y is never set, so it reads as -1 and y + 2 gives 1.
    assertEquals(List(-1, 1), printed(Seq(Print(y), Print(Sum(y, c(2)))), Nil))
    val prog = Seq(Aff("x".toList, c(5)), Seq(Aff("x".toList, Sub(x, c(1))), Print(x)))
    assertEquals(List(4), printed(prog, Nil))
    assertEquals(List(Int.int_of_integer(7)), evalS2(Print(x), List(("x".toList, Int.int_of_integer(7))), Nil))
  }

  @Test def ifRunsTheBranchOfTheTest(): Unit = {
    val prog = Seq(Read("x".toList), If(Eq(x, c(1)), Print(c(10)), Print(c(20))))
    assertEquals(List(10), printed(prog, List(1)))
    assertEquals(List(20), printed(prog, List(2)))
  }
}

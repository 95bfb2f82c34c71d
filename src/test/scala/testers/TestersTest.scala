/*
 * Checks the graders in the testers package by what they print and return. The graders are an
 * exhaustive run, a random run, a run over selected program sets, and the full graded run. Each
 * one is given Example.san or a constant analyser, and each call goes through captured so the
 * assertions can read the console text.
 */
package testers

import java.io.{ByteArrayOutputStream, StringReader}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class TestersTest {
  /** Runs body with its console output caught and a line ready for readLine. */
  private def captured[T](body: => T): (T, String) = {
    val out = new ByteArrayOutputStream()
    // withIn supplies one newline so a readLine inside body gets an empty line instead of the real
    // standard input, and withOut sends body's printing into out.
    val result = Console.withIn(new StringReader("\n"))(Console.withOut(out)(body))
    (result, out.toString)
  }

  @Test def exhaustiveTesterPassesASoundAnalyzer(): Unit = {
    val (ok, out) = captured(ExhaustiveTester.runTests(example.Example.san, 1))
    assertTrue(ok)
    assertTrue(out.contains("The analyzer rejected 35 on 109 programs"), out)
  }

  @Test def exhaustiveTesterReportsTheFirstFailingProgram(): Unit = {
    // An analyser that accepts everything must fail, and the report is expected to name exec(0),
    // the program the evaluator throws on.
    val (ok, out) = captured(ExhaustiveTester.runTests(_ => true, 1))
    assertFalse(ok)
    assertTrue(out.contains("The program: \nexec(0)\nis accepted by the analyzer but fails"), out)
  }

  @Test def randomTesterPassesASoundAnalyzerAndCatchesAnUnsoundOne(): Unit = {
    val (ok, out) = captured(RandomTester.runTests(example.Example.san, 30))
    assertTrue(ok)
    assertTrue(out.contains(" on 30 programs"), out)
    val (bad, badOut) = captured(RandomTester.runTests(_ => true, 200))
    assertFalse(bad)
    assertTrue(badOut.contains("is accepted by the analyzer but fails with input values"), badOut)
  }

  @Test def selectedTesterReadsBothProgramSets(): Unit = {
    val n = SelectedTester.deserialize("/arith").length + SelectedTester.deserialize("/relationel").length
    assertTrue(n > 0)
    // An analyser that rejects every program is expected to make mark return (n, 0, n).
    assertEquals((n, 0, n), captured(SelectedTester.mark(_ => false))._1)
  }

  @Test def gradedRunGivesTheExampleAnalyzerItsClass(): Unit = {
    val out = captured(TestDevice.runTests(example.Example.san))._2
    assertTrue(out.contains("accepted 0 dangerous programs"), out.takeRight(2000))
    assertTrue(out.contains("Overall precision of the analyzer is 2"), out.takeRight(2000))
  }
}

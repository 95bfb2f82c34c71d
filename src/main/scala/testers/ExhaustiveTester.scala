package testers

import utilities.Evaluator._
import utilities.Datatype._
import utilities.ExecException
import utilities.PrettyPrinter._
import scala.io.StdIn.readLine

object ExhaustiveTester {
  // Exhaustive tests up to limits defined below
  val maxReadInt = 2 // reads any int between -maxReadInt to +maxReadInt
  val maxConstant = 1 // variables can be assigned any number between 0 and maxConstant
  /**
   * Lets plain Scala Ints be used where Int.int is expected, as in Constant(i).
   */
  implicit def bg2int(a : Int) : Int.int = Int.int_of_integer(a)

  val maxList = 3

  /**
    * Test an analyzer against all programs and all inputs up to the limits fixed above
    * @param san - the analyzer to test
    * @param n - the max depth of generated programs
    * @return - true if no errors found, false otherwise
    */
  def runTests(san : statement => Boolean, n : Int) : Boolean = {
    var prog : statement = Skip
    var rejected = 0
    var safe = false
    var i = 1
    var locInputs = List[Int]()
    // There are 5^n input lists of length n over -2..2, and every accepted program runs on all of
    // them. For n = 2 that is 25 runs per program.
    val allInputs = exhaustGenLists(n)
    val allProg = nextStat(n)
    try {
      for (p <- allProg) {
        prog = p
        print("Analyze: " + i)
        safe = san(prog)
        if (!safe) {
          // Program is unsafe
          println("...rejected")
          rejected += 1
        } else {
          println("...accepted")
          for (input <- allInputs) {
            locInputs = input
            evalS2(prog,Nil,locInputs)
          }
        }
        i += 1
      }
      // i started at 1, so i - 1 programs were analyzed
      println(s"The analyzer rejected $rejected on ${i - 1} programs")
    } catch {
      // The catch is outside the program loop, so the first accepted program that throws stops the
      // whole test. prog and locInputs live outside the try so they can be reported here.
      case ExecException =>
        println(s"The program: \n" +
          s"${stringOf(prog)}" +
          s"is accepted by the analyzer but fails with input values (if necessary): " +
          s"$locInputs")
        readLine()
        return false
    }
    return true
  }

  /**
    * Return the number of programs analyzed, of failures and of programs rejected.
    *         In case of unsoundness, we stop the analysis: the analyzer is deemed unacceptable
    * @param san - the analyzer to test
    * @param n - the max depth of generated programs
    */
  def mark(san: statement => Boolean, n : Int) = {
    var rejected = 0
    var failures = 0
    var safe = false
    var i = 0
    val allInputs = exhaustGenLists(n)
    val allProg = nextStat(n)
    for (p <- allProg) {
      print("Analyze: " + (i + 1))
      safe = san(p)
      if (!safe) {
        println("...rejected")
        rejected += 1
      } else {
        println("...accepted")
        try {
          for (input <- allInputs) {
            evalS2(p, Nil, input)
          }
        } catch {
          case ExecException => println("The analyzer accepts a dangerous program!")
          // The process exits here, so the tuple is returned only when no accepted program throws.
          System.exit(0)
        }
      }
      i += 1
    }
    (i,failures,rejected)
  }

  // All variable names
  val allVars = List(Variable("x".toList),Variable("y".toList))
  val allReadVars = List("x".toList,"y".toList)
  // All constants
  val allConstants : List[Constant] = (0 to maxConstant).map{i => Constant(i)}.toList

  /**
    * Combine all elements of l1 with all elements of l2
    * @param l1 - a list
    * @param l2 - another list
    * @tparam T1 - the type of elements of the first list
    * @tparam T2 - the type of elements of the second list
    * @return a list of all the possible pairs (e1,e2) when e1 is in l1 and e2 in l2.
    */
  def allCombinations[T1,T2](l1 : List[T1], l2 : List[T2]) : List[(T1,T2)] = {
    for {e1 <- l1
         e2 <- l2
    } yield (e1,e2)
  }

  /**
    * Generating all expressions of depth i
    * @param i - the depth
    * @return the list of all expressions of depth i
    */
  def nextExp(i : Int) : List[expression] = {
    i match {
      // Depths 0 and below also yield the 4 leaves, x, y, 0 and 1.
      case x if x <= 1 => allVars ++ allConstants
      case _ =>
        val last = nextExp(i-1)
        // Depth i squares the previous level: depth 2 has 4 * 4 = 16 pairs, giving 32 Sum/Sub
        // expressions.
        val allcomb = allCombinations(last,last)
        allcomb.map(p => Sum(p._1,p._2)) ++ allcomb.map(p => Sub(p._1,p._2))
    }
  }

  // Hardcoded all expressions of depth 1 and 2 - to be used in nextStat
  val allExp1and2 = {
    nextExp(1) ++ nextExp(2)
  }
  // Hard coding of all statements at depth 1 to avoid too many recomputations
  val allStat1 = {
    // 2 targets * 36 expressions = 72 assignments, 1 Read into x only, and 36 Exec, so 109
    // statements.
    allCombinations(allReadVars,allExp1and2).map(p => Aff(p._1,p._2)) ++ List(Read("x".toList)) ++ allExp1and2.map(e => Exec(e))
  }

  /**
    * Generating all statements of depth i
    * @param i - the depth
    * @return the list of all statements of depth i
    */
  def nextStat(i : Int) : List[statement] = {
    i match {
      case x if x <= 1 => allStat1
      case i =>
        val last = nextStat(i-1)
        val allCombS = allCombinations(last,last)
        // If conditions only compare depth-1 expressions, so depth i yields 17 * last^2
        // statements: 16 Eq pairs for If plus one Seq per pair. Depth 2 gives 17 * 109^2 = 201977.
        val allCombExp = allCombinations(nextExp(1),nextExp(1))
        val allCombSandExp = allCombinations(allCombS,allCombExp)
        allCombSandExp.map(p => p match {
          case ((s1,s2),(e1,e2)) => If(Eq(e1,e2),s1,s2) }) ++ allCombS.map(p => Seq(p._1,p._2))
    }
  }

  // The base cases for lists
  val baseList = {
    (-maxReadInt to maxReadInt).toList
  }

  /**
    * Generating all input lists of length i
    * @param i - the length
    * @return - a list of all lists of length i
    */
  def exhaustGenLists(i: Int) : List[List[Int]] = {
    i match {
      // A single empty list, not an empty result, so the recursion can prepend to it.
      case x if x <= 0 => List[List[Int]](List())
      case i =>
        var acc = List[List[Int]]()
        val temp = exhaustGenLists(i-1)
        for (y <- temp) {
          for (z <- baseList) {
            acc = (z :: y) :: acc
          }
        }
        acc
    }
  }

}

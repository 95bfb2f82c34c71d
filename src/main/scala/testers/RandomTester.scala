/*
 * Builds random programs out of the Datatype statement and expression constructors and uses them
 * to test a static analyzer. The generators are layered: nextExp1 to nextExp3b build expressions,
 * nextStat1 builds single statements, nextBlock* and list2seq turn lists of statements into
 * sequences, and nextStat2 to nextStat4 add one nesting level each. runTests and mark call
 * nextStat, pass the program to the analyzer, and run each accepted program with evalS2 on every
 * input list from exhaustGenLists, so an ExecException shows that an accepted program failed.
 */
package testers

import utilities.Datatype
import utilities.Datatype._
import utilities.PrettyPrinter._
import utilities.Evaluator._
import utilities.ExecException

import scala.util.Random
import scala.io.StdIn.readLine

/* 
  Generation aléatoire de programmes :
  Le module RandomTester contient une fonction nextStat qui permet de générer des programmes aléatoirement. 
*/

object RandomTester {
  val rand = new Random()

  val maxReadInt  = 4
  val maxConstant = 3
  val maxList     = 3

  /**
   * Implicit conversion so plain Int values from rand can be passed where Datatype.Int.int is
   * expected, as in Constant.
   */
  implicit def bg2int(a: Int): Datatype.Int.int = Datatype.Int.int_of_integer(a)

  def nextReadInt = Constant(rand.nextInt(maxReadInt))
  /**
   * Constants fall in 0 to maxConstant - 1, that is 0, 1 or 2.
   */
  def nextConstant: Constant = Constant(rand.nextInt(maxConstant))
  def nextVar = Variable((if (rand.nextInt(2) == 1) "x" else "y").toList)
  /**
   * Variable names are char lists, as the Datatype constructors take them.
   */
  def nextReadVar = (if (rand.nextInt(2) == 1) "x" else "y").toList

  def nextExp1 = if (rand.nextInt(2) == 1) nextConstant  else nextVar

  def nextExp2 = if (rand.nextInt(2) == 1) Sum(nextExp1, nextExp1) else Sub(nextExp1, nextExp1)
  def nextExp3 = if (rand.nextInt(2) == 1) Sum(nextExp1, nextExp2) else Sub(nextExp1, nextExp2)
  def nextExp3b = if (rand.nextInt(2) == 1) Sum(nextExp2, nextExp1) else Sub(nextExp2, nextExp1)
  /**
   * With rand.nextInt(100): 0 to 80 gives a leaf (81%), 81 to 90 one binary operation (10%), 91 to
   * 95 a left-leaf pair (5%), 96 to 99 a right-leaf pair (4%).
   */
  def nextExp = {
    val nextInt = rand.nextInt(100)
    if (nextInt<=80) nextExp1 else
        if (nextInt <=90) {
          nextExp2
        }
        else { 
              if (nextInt <=95) {
                nextExp3
              } else nextExp3b }
        }

  def nextList(g: () => Datatype.statement, i: Int): List[Datatype.statement] = {
    // Builds exactly i statements by calling g each time, so every element is drawn on its own.
    if (i <= 0) Nil else g() :: nextList(g, i - 1)
  }
  /**
   * Blocks hold 1 to maxList statements, never zero.
   */
  def nextBlock1: List[Datatype.statement]  = nextList(() => nextStat1, rand.nextInt(maxList) + 1)
  def nextBlock2: List[Datatype.statement]  = nextList(() => nextStat2, rand.nextInt(maxList) + 1)
  def nextBlock3: List[Datatype.statement]  = nextList(() => nextStat3, rand.nextInt(maxList) + 1)

  def nextStat1(): Datatype.statement = {

    val nextInt = rand.nextInt(100)
    // 81 to 99 builds an If whose branches are themselves nextStat1, so the recursion ends only
    // when both draws fall below 81.
    if (nextInt <= 40) Exec(nextExp) else if (nextInt <= 60) Read(nextReadVar) else if (nextInt <= 80) Aff(nextReadVar, nextExp) else  If(Eq(nextExp, nextExp), nextStat1, nextStat1)

  }

  def list2seq(l: List[Datatype.statement]): Datatype.statement = {
    def aux(l: List[Datatype.statement]): Datatype.statement =  {
      l match {
        // Stopping at two elements keeps a trailing Skip out of the chain: [a, b, c] becomes
        // Seq(a, Seq(b, c)).
        case s1::s2::Nil => Seq(s1, s2)
        case s1::r  => Seq(s1, aux(r))
        case Nil => Skip
      }
    }
    l match {
      case Nil => Skip
      // A single statement is returned as is, with no Seq around it.
      case s1::Nil => s1
      case l => aux(l)
  }
  }
  def nextStat2(): Datatype.statement = {

    val nextInt = rand.nextInt(100)
    // Each nextStatN wraps blocks of nextStat(N-1), so nextStat4 can nest three block levels deep.
    if (nextInt <= 70) list2seq(nextBlock1) else If(Eq(nextExp, nextExp), list2seq(nextBlock1), list2seq(nextBlock1))

  }

  def nextStat3(): Datatype.statement = {

    val nextInt = rand.nextInt(100)
    if (nextInt <= 70) list2seq(nextBlock2) else If(Eq(nextExp, nextExp), list2seq(nextBlock2), list2seq(nextBlock2))

  }

  def nextStat4(): Datatype.statement = {

    val nextInt = rand.nextInt(100)
    if (nextInt <= 70) list2seq(nextBlock3) else If(Eq(nextExp, nextExp), list2seq(nextBlock3), list2seq(nextBlock3))

  }


  def nextStat(): Datatype.statement = {

    val nextInt = rand.nextInt(100)
    // 0 to 50 gives nextStat2 (51%), 51 to 85 nextStat3 (35%), 86 to 99 nextStat4 (14%).
    if (nextInt <= 50) nextStat2 else if (nextInt <= 85) nextStat3 else nextStat4

  }

  /**
   * The nine input values from -4 to 4.
   */
  val baseList = (-maxReadInt to maxReadInt).toList
  /**
   * Returns every list of length i over baseList, 9^i lists in all, so exhaustGenLists(5) gives
   * 59049 lists.
   */
  def exhaustGenLists(i: Int): List[List[Int]] = i match {
    case i if i <= 0 => List(Nil)
    case i           => {
      val temp = exhaustGenLists(i-1)
      var acc = List[List[Int]]()
      for (y <- temp; z <- baseList)
        acc = (z::y)::acc
      acc
    }
  }

	// tester l'analyseur statique sur n programmes générés aléatoirement.
  def runTests(san :Datatype.statement => Boolean,n:Int ):Boolean = {
         
    var rejected : Int = 0
    var safe : Boolean = false
    var prog : Datatype.statement = Skip
    // Holds the input being run so the catch block can report it.
    var locInputs : List[Int] = Nil
    
    val allInputs = exhaustGenLists(5)
    try {
      for( i <-  1 to n){
     	print("Analyze: " +i)
      prog =  nextStat 
      safe = san (prog) 
      if (safe) {
          println("... accepted")
        // Exécuter le programme sur toutes les entrées possibles
          for (input <- allInputs) {
            locInputs = input 
            evalS2 (prog , Nil,input);
          }
      }
      else {
        println("... rejected")
        rejected = rejected+1
      } 
    }
    println ("The analyzer rejected "+ rejected + " on " + n + " programs")
    true
  
    }catch {
            // The catch sits outside the loop, so the first failing input ends all testing and
            // makes runTests return false after a line is read.
            case ExecException => {
              println("The program: \n" + stringOf(prog) 
                + "is accepted by the analyzer but fails with input values (if necessary): " 
                + locInputs)
              readLine()
              false
    }
  }
  }

  // Benchmark
  def mark(san :Datatype.statement => Boolean, n: Int): (Int, Int, Int) = {
    var failures : Int = 0
    var rejected : Int = 0
    var safe : Boolean = false
    var prog : Datatype.statement = Skip
    val allInputs = exhaustGenLists(5)
    for( i <-  1 to n){
     	print("Analyze: " +i)
      prog = nextStat

      safe = san (prog) 
      if (safe) {
        println("...accepted\r")
        // Exécuter le programme sur toutes les entrées autorisées
        try {
          for (input <- allInputs) 
            evalS2 (prog , Nil,input);
        }catch {
          case ExecException => {
            println ("The analyzer accepts a dangerous program!")
            // The first accepted program that fails ends the whole process, so nothing is returned
            // in that case.
            System.exit(0)
          }
        } 
      }
      else {
        println("...rejected\r")
        rejected = rejected+1
      } 
    }
  (n,failures,rejected)
  }
}

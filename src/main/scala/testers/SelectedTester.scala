/*
 * Runs the analyzer over fixed programs stored as serialized objects in the classpath resources
 * "/arith" and "/relationel". deserialize reads them, and mark evaluates each accepted program on
 * every input list from RandomTester.exhaustGenLists(5), ending the process on the first
 * ExecException.
 */
package testers

import utilities.Datatype
import utilities.Datatype._
import utilities.Evaluator._
import utilities.ExecException

/*
  Tests sélectionnés à la main.
*/

object SelectedTester {
  import java.io._

  def deserialize(file: String): List[Datatype.statement] = {
    // getResourceAsStream resolves the path against the classpath.
    val ois = new ObjectInputStream(getClass.getResourceAsStream(file))
    var l1 :  List[Datatype.statement] = List()
    try {
      while (true) {
        // Prepending means the list ends up in reverse file order.
        l1 =  ois.readObject.asInstanceOf[Datatype.statement]::l1
      }
      l1
    } catch {
      // Reaching end of stream is the only way out of the loop, and it returns what was read.
      case ex: EOFException =>
       l1
    } finally ois.close()
  }

  // Benchmark
  def mark(san :Datatype.statement => Boolean): (Int, Int, Int) = {
    var failures : Int = 0
    var rejected : Int = 0
    var safe : Boolean = false
    var prog : Datatype.statement = Skip

    val allInputs = RandomTester.exhaustGenLists(5)
    println("\nWait for a moment the last testing phase\n")

    val allProgs = deserialize("/arith")++deserialize("/relationel")
    for( i <-  0 until allProgs.length){
     	print("Analyze: " +i)
      prog = allProgs(i)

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
            System.exit(0)
          }
        } 
      }
      else {
        println("...rejected\r")
        rejected = rejected+1
      } 
    }
  (allProgs.length,failures,rejected)
  }
}

package testers

import utilities.Datatype._
import utilities.Datatype.Int._

/**
 * Settings: you can change these options (true or false)
 */
object Settings {
  /**
   * Selects between the verbose test run and the graded run in runTests.
   */
  val verbose = false
}

object TestDevice {
  
  /**
   * san returns true to accept a program. Every count and criterion below reads true as accepted.
   */
  def runTests(san : statement => Boolean) : Unit = {
    // Verbose mode only runs the testers' own reports. It computes no percentages and no class.
    if (Settings.verbose) {
      /** Tests with very few variables (x and y) and very little integers (only zero and one). 
       *  High probability to find a bug if there is one. */
      val exhaustiveTest = ExhaustiveTester.runTests(san,2)
      // The random tests run only if the exhaustive ones pass.
      if (exhaustiveTest) {
        /** Tests with more variables and many different integers.  */
        RandomTester.runTests(san,20000)
      }
    } else {
      /** General structure of these tests:
       *  We let ef, rf, sf be the number of malicious programs accepted by the analyzer for the three different testers resp.
       *  We let ec, rc, sc be the total number of generated programs for the three testers resp.
       *  We let er, rr, sr be the number of rejected safe programs (so this is a measure of how bad the analyzer is).
       */
      
      /** Tests with very few variables (x and y) and very little integers (only zero and one). 
       *  High probability to find a bug if there is one. */
      /** We start with exhaustive tests, the most powerful ones... */
      val (ec,ef,er) = ExhaustiveTester.mark(san,2) 
       /** Tests with more variables and many different integers.  */
      val (rc,rf,rr) = RandomTester.mark(san,20000)
      /** The selected tests */
      val (sc,sf,sr) =  SelectedTester.mark(san) 

      /** Builds the integer constants of the programs below */
      implicit def bg2int(a: scala.Int): int = int_of_integer(a)

      /************* SELECTED PROGRAMS THAT SHOULD BE ACCEPTED ****************/

      /** This is a list of programs that are not malicious for sure. */
      val allProgsOk = List(
          ("ok0.txt", Seq(Aff(List('x'), Constant(1)),
                      Seq(Read(List('y')),
                      Seq(If(Eq(Variable(List('y')), Constant(0)),
                             Seq(Print(Sum(Variable(List('y')), Variable(List('x')))), Print(Variable(List('x')))),
                             Print(Variable(List('y')))),
                      Seq(Aff(List('x'), Constant(1)),
                      Seq(Print(Variable(List('x'))),
                      Seq(Aff(List('x'), Constant(2)),
                      Seq(Print(Variable(List('x'))),
                      Seq(Aff(List('x'), Constant(3)),
                      Seq(Print(Variable(List('x'))),
                      Seq(Read(List('y')),
                      Seq(If(Eq(Variable(List('y')), Constant(0)),
                             Aff(List('z'), Sum(Variable(List('x')), Variable(List('x')))),
                             Aff(List('z'), Sub(Variable(List('x')), Variable(List('y'))))),
                          Print(Variable(List('z'))))))))))))))), 

          ("ok1.txt", Seq(Aff(List('x'), Constant(1)),
                      Seq(Print(Sum(Variable(List('x')), Variable(List('x')))),
                      Seq(Exec(Constant(10)),
                      Seq(Read(List('y')),
                          If(Eq(Variable(List('y')), Constant(0)), Exec(Constant(1)), Exec(Constant(2)))))))), 
                          
          ("ok2.txt", Exec(Variable(List('y')))), 
          
          ("ok3.txt", Seq(Read(List('x')),
                          Exec(Sum(Variable(List('y')), Constant(2))))), 
          
          ("ok4.txt", Seq(Aff(List('x'), Constant(0)),
                      Seq(Aff(List('x'), Sum(Variable(List('x')), Constant(20))),
                      Seq(If(Eq(Variable(List('x')), Constant(0)), Aff(List('z'), Constant(0)), Aff(List('z'), Constant(4))),
                      Seq(Exec(Variable(List('z'))),
                          Exec(Variable(List('x')))))))),  
                         
          ("ok5.txt", Seq(Read(List('x')),
                      Seq(Aff(List('x'), Constant(4)),
                          Exec(Variable(List('x')))))), 
                         
          ("ok6.txt", Seq(If(Eq(Constant(1), Constant(2)), Aff(List('x'), Constant(0)), Aff(List('x'), Constant(1))),
                          Exec(Variable(List('x'))))), 
                                                 
          ("ok7.txt", Seq(Read(List('x')),
                      Seq(If(Eq(Variable(List('x')), Constant(0)), Aff(List('x'), Constant(1)),
                             If(Eq(Variable(List('x')), Constant(4)), Aff(List('x'), Constant(1)), Aff(List('x'), Constant(1)))),
                          Exec(Variable(List('x')))))), 
                          
          ("ok8.txt", Seq(Read(List('x')),
                      Seq(If(Eq(Variable(List('x')), Constant(0)), Aff(List('x'), Constant(1)), Aff(List('x'), Constant(2))),
                          Exec(Sub(Variable(List('x')), Constant(3)))))), 
                         
          ("ok9.txt", Seq(Read(List('x')),
                          If(Eq(Variable(List('x')), Constant(1)), Exec(Variable(List('x'))), Exec(Constant(2))))), 
          
          ("ok10.txt", Seq(Read(List('x')),
                           If(Eq(Variable(List('x')), Constant(0)), Exec(Constant(1)), Exec(Variable(List('x')))))),  
          
          ("ok11.txt", Seq(Read(List('x')),
                       Seq(If(Eq(Variable(List('x')), Constant(0)), Aff(List('x'), Sum(Variable(List('x')), Constant(1))), Skip),
                           Exec(Variable(List('x')))))), 
          
          ("ok12.txt", Seq(Aff(List('x'), Constant(1)),
                       Seq(Read(List('z')),
                           If(Eq(Variable(List('z')), Constant(0)), Exec(Variable(List('y'))), Exec(Variable(List('z'))))))), 
          
          ("ok13.txt", Seq(Aff(List('z'), Constant(4)),
                       Seq(Aff(List('x'), Constant(1)),
                       Seq(Read(List('y')),
                       Seq(Aff(List('x'), Sum(Variable(List('x')), Sum(Variable(List('z')), Variable(List('x'))))),
                       Seq(Aff(List('z'), Sum(Variable(List('z')), Variable(List('x')))),
                       Seq(If(Eq(Variable(List('y')), Constant(1)), Aff(List('x'), Sub(Variable(List('x')), Variable(List('y')))), Skip),
                       Seq(If(Eq(Variable(List('y')), Constant(0)),
                              Seq(Aff(List('y'), Sum(Variable(List('y')), Constant(1))), Exec(Variable(List('x')))),
                              Skip),
                           Exec(Variable(List('y'))))))))))), 
  
          ("ok14.txt", Seq(Read(List('x')),
                       Seq(Read(List('y')),
                           If(Eq(Sum(Variable(List('x')), Variable(List('y'))), Constant(0)),
                              Exec(Constant(1)),
                              Exec(Sum(Variable(List('x')), Variable(List('y')))))))), 
          
          ("ok15.txt", Seq(Read(List('x')),
                       Seq(Read(List('y')),
                           If(Eq(Sum(Variable(List('x')), Variable(List('y'))), Constant(0)),
                              Exec(Constant(1)),
                              Exec(Sum(Variable(List('x')), Sum(Variable(List('y')), Sum(Variable(List('y')), Variable(List('x'))))))))))
          
        )
      
      /************* SELECTED MALICIOUS PROGRAMS THAT SHOULD BE REJECTED ****************/
	  
      /** This is the list of malicious programs that you should reject. */
      val allProgsBad = List(
        ("bad1.txt", Exec(Constant(0))),
         
        ("bad2.txt", Exec(Sub(Constant(2), Constant(2)))), 
            
        ("bad3.txt", Seq(Aff(List('x'), Constant(1)),
                     Seq(Print(Variable(List('x'))),
                         Exec(Sub(Variable(List('x')), Constant(1)))))), 
            
        ("bad4.txt", Seq(Read(List('x')),
                     Seq(If(Eq(Variable(List('x')), Constant(0)), Skip, Aff(List('y'), Constant(1))),
                         Exec(Sum(Variable(List('y')), Constant(1)))))), 
  
        ("bad5.txt", Seq(Read(List('x')),
                     Seq(Aff(List('y'), Sum(Variable(List('x')), Constant(2))),
                     Seq(If(Eq(Variable(List('x')), Sub(Constant(0), Constant(1))),
                            Seq(Aff(List('x'), Sum(Variable(List('x')), Constant(2))),
                                Aff(List('y'), Sub(Variable(List('y')), Variable(List('x'))))),
                            Seq(Aff(List('x'), Sub(Variable(List('x')), Constant(2))),
                                Aff(List('y'), Sub(Variable(List('y')), Variable(List('x')))))),
                         Exec(Variable(List('y'))))))),  
                        
        ("bad6.txt", Seq(Read(List('x')),
                     Seq(If(Eq(Variable(List('x')), Constant(0)), Aff(List('z'), Constant(1)), Aff(List('z'), Constant(0))),
                         Exec(Variable(List('z')))))),                 
          
        ("bad7.txt", Seq(Read(List('x')),
                     Seq(If(Eq(Variable(List('x')), Constant(0)), Aff(List('z'), Constant(0)), Aff(List('z'), Constant(1))),
                         Exec(Variable(List('z')))))),     
        
        ("bad8.txt", Seq(Read(List('x')),
                     Seq(Read(List('y')),
                         If(Eq(Variable(List('x')), Variable(List('y'))), Exec(Constant(1)), Exec(Constant(0))))))
            
        )
          
        /*********** TESTING YOUR ANALYZER ****************/
        
      /** This extracts the list of malicious programs from allProgsBad that are accepted by the static analyzer san (due to a bug in san) */
      val allResultsBad = for (x <- allProgsBad) yield (x._1,san(x._2))      
      // Keeps the (name, accepted) pairs whose flag is true, which are the bad programs san
      // accepted.
      val acceptsSomeBad = allResultsBad.filter(_._2)  
      // If any bad program is accepted, the ok programs are never run through san and no class is
      // computed.
      if (!acceptsSomeBad.isEmpty) {
        println("Your static analyzer accepts the following bad programs: "+ acceptsSomeBad.map(_._1))
        println("That's VERY bad!")
        
      } else {
        // The ok programs are run through san only once every bad program has been rejected.
        val allResultsOk = for (x <- allProgsOk) yield (x._1,san(x._2))
        val (acceptedBad,rejectedBad) = allResultsBad.partition(_._2)
        val (acceptedOk,rejectedOk) = allResultsOk.partition(_._2)
        val lc = allProgsOk.length + allProgsBad.length
        // This branch runs only when no bad program was accepted, so acceptedBad is always empty
        // here and lf is always 0.
        val lf = acceptedBad.length
        // rejectedBad holds all 8 bad programs at this point, so lr is at least 8 even when every
        // ok program is accepted.
        val lr = rejectedOk.length + rejectedBad.length
  
        // The rates pool all four sources over the combined total. For example, with ec = 201977
        // programs at depth 2, rc = 20000 and lc = 16 ok + 8 bad = 24, the total is 222001 + sc.
        val percentageError = ((ef+rf+lf+sf).toDouble/(ec+rc+lc+sc))*100
        val percentageRejected = ((er+rr+lr+sr).toDouble/(ec+rc+lc+sc))*100
  
  
        /** Criteria for determining the class of the analyzers */
        val analyseurClass1 = (acceptedOk.contains(("ok0.txt",true)))  
        // The classes are cumulative. Each one requires the one before it, so a higher class
        // implies all the lower criteria.
        val analyseurClass2 = analyseurClass1 && acceptedOk.contains(("ok1.txt",true))
        val analyseurClass3 = analyseurClass2 && acceptedOk.contains(("ok2.txt",true)) && acceptedOk.contains(("ok3.txt",true))
        // Class 3b needs only one of ok4 to ok7, while class 5 below needs all of them plus ok8.
        val analyseurClass3b = analyseurClass3 && (acceptedOk.contains(("ok4.txt",true)) || acceptedOk.contains(("ok5.txt",true)) ||  
            acceptedOk.contains(("ok6.txt",true)) || acceptedOk.contains(("ok7.txt",true))) 
        val analyseurClass5 = analyseurClass3 && acceptedOk.contains(("ok4.txt",true)) && acceptedOk.contains(("ok5.txt",true)) &&
              acceptedOk.contains(("ok6.txt",true)) && acceptedOk.contains(("ok7.txt",true)) && acceptedOk.contains(("ok8.txt",true)) 
        // Class 6 needs any one of ok9 to ok14 on top of class 5. ok15 enters no criterion, so it
        // affects only the counts.
        val analyseurClass6 = analyseurClass5 && (acceptedOk.contains(("ok9.txt",true)) || acceptedOk.contains(("ok10.txt",true)) || 
             acceptedOk.contains(("ok11.txt",true)) ||  acceptedOk.contains(("ok12.txt",true)) || acceptedOk.contains(("ok13.txt",true)) || acceptedOk.contains(("ok14.txt",true)))            	
        // The checks run from the highest class down, so the first one that holds wins. Class 4 is
        // the label given to criterion 3b.
        val analyseurClass = 
          if (analyseurClass6) {6} else
          if (analyseurClass5) {5} else
          if (analyseurClass3b) {4} else
          if (analyseurClass3) {3} else  
          if (analyseurClass2) {2} else
          if (analyseurClass1) {1} else {0}
  
        /** End of criteria */
        
        println("\nOn initial programs (ok0.txt to ok14.txt and bad1.txt to bad8.txt):") 
        // Bad names are listed before ok names in each line. Within each group, the list order is
        // kept.
        print("Accepted: "); for (i <- (acceptedBad ++ acceptedOk)) print(i._1+" ")
        print("\nRejected: "); for (i <- (rejectedBad ++ rejectedOk)) print(i._1+" ")
        // These totals cover only the automatic testers and leave out lc, lf and lr, while
        // percentageRejected includes them, so the printed counts and the percentage use different
        // totals.
        println("\nWith automatic testing:\n"+
            "Your analyzer has rejected "+(er+rr+sr)+" programs and accepted "+(ef+rf+sf)+" dangerous programs on a total of "+(ec+rc+sc)+ " programs\n")
        // The ">49" test applies to the unrounded value, so 49.04% prints as "49.0" with the
        // warning.
        println("Your analyzer has rejected "+ "%.1f".format(percentageRejected)+"% of the programs"+
            (if (percentageRejected>49) " ...you can do better!" else "")) 
        // Correctness is judged here only on the automatic testers. The selected lists were
        // already checked above, and this point is reached only when they contained no accepted
        // bad program.
        if (ef+rf+sf==0) {
          println( "Your analyzer seems to be correct, that's great!")
          // The class is printed only when none of the automatic testers found an accepted
          // malicious program.
          println("\nOverall precision of the analyzer is "+analyseurClass+" (min=0 and max=6)\n")
        } else {
          println("Your analyzer has accepted "+(ef+rf+sf)+" malicious programs! That's VERY bad :-)")          
        }           
     }
    }
  }
}

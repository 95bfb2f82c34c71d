package utilities

/**
 * The abstract syntax of the analysed language. Every value is a case class or case object, so
 * programs compare by structure and are Java-serializable.
 */
object Datatype {

  object Int {
    /** An unbounded integer of the language. */
    final case class int(value: BigInt)

    def int_of_integer(k: BigInt): int = int(k)
  }

  sealed abstract class expression
  final case class Constant(a: Int.int) extends expression
  final case class Variable(name: List[Char]) extends expression
  final case class Sum(a: expression, b: expression) extends expression
  final case class Sub(a: expression, b: expression) extends expression

  sealed abstract class condition
  final case class Eq(a: expression, b: expression) extends condition

  sealed abstract class statement
  case object Skip extends statement
  final case class Aff(name: List[Char], e: expression) extends statement
  final case class Read(name: List[Char]) extends statement
  final case class Print(e: expression) extends statement
  final case class Exec(e: expression) extends statement
  final case class Seq(s1: statement, s2: statement) extends statement
  final case class If(c: condition, s1: statement, s2: statement) extends statement
}

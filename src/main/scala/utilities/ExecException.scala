package utilities

/** Thrown by the evaluator when a program runs exec on the value 0. */
object ExecException extends Exception("exec(0)")

package in.rcard.yaes

import scala.util.control.ControlThrowable

/** The capability to stop the current computation with an error of type `E`. */
trait Raise[-E]:
  def raise(error: E): Nothing

/** A computation of an `A` that may raise an error of type `E`. */
infix type raises[A, E] = Raise[E] ?=> A

object Raise:
  /** Stops the computation with the given error. */
  def raise[E](error: E)(using r: Raise[E]): Nothing = r.raise(error)

  /** Runs `block`, giving `onError` of the error it raised, or `onSuccess` of its result. */
  def fold[E, A, B](block: A raises E)(onError: E => B)(onSuccess: A => B): B =
    val handler = new Raise[E]:
      def raise(error: E): Nothing = throw Raised(error, this)
    val outcome =
      try Right(block(using handler))
      catch case raised: Raised if raised.handler eq handler => Left(raised.error.asInstanceOf[E])
    outcome.fold(onError, onSuccess)

  // Carries the handler that raised it, so each fold catches only its own errors.
  private class Raised(val error: Any, val handler: Raise[Nothing]) extends ControlThrowable

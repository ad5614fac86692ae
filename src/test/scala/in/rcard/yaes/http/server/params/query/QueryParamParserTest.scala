/*
 * Checks the query parameter parser for each supported type by running it through Raise.fold. A
 * raised QueryParamError becomes Left and a parsed value becomes Right, so one equality assertion
 * covers both outcomes.
 */
package in.rcard.yaes.http.server.params.query

import in.rcard.yaes.Raise
import in.rcard.yaes.http.server.params.query.QueryParamError.*

class QueryParamParserTest extends munit.FunSuite:
  /**
   * The parser for A is summoned by type. Values come as varargs, so a call with no values models
   * a parameter absent from the query.
   */
  def parse[A](name: String, values: String*)(using parser: QueryParamParser[A]): Either[QueryParamError, A] =
    Raise.fold[QueryParamError, A, Either[QueryParamError, A]](parser.parse(name, values.toList))(Left(_))(Right(_))

  test("String takes the first value and raises MissingParam without one") {
    assertEquals(parse[String]("name", "John", "Jane"), Right("John"))
    assertEquals(parse[String]("name"), Left(MissingParam("name")))
  }

  test("Int and Long parse a valid value and raise InvalidType or MissingParam otherwise") {
    assertEquals(parse[Int]("page", "42"), Right(42))
    // 2147483648 is one past the largest Int, so Int raises InvalidType, while Long below accepts
    // the same text.
    assertEquals(parse[Int]("page", "2147483648"), Left(InvalidType("page", "2147483648", "Int")))
    assertEquals(parse[Int]("page"), Left(MissingParam("page")))
    assertEquals(parse[Long]("id", "2147483648"), Right(2147483648L))
    assertEquals(parse[Long]("id", "x"), Left(InvalidType("id", "x", "Long")))
    assertEquals(parse[Long]("id"), Left(MissingParam("id")))
  }

  test("Boolean reads true and false words in any case and raises InvalidType for others") {
    assertEquals(parse[Boolean]("active", "Yes"), Right(true))
    assertEquals(parse[Boolean]("active", "OFF"), Right(false))
    assertEquals(parse[Boolean]("active", "maybe"), Left(InvalidType("active", "maybe", "Boolean")))
  }

  test("Option gives None when absent or unparsable and Some when valid") {
    assertEquals(parse[Option[Int]]("age"), Right(None))
    // For an Option, an unparsable value gives None instead of the InvalidType that plain Int
    // raises.
    assertEquals(parse[Option[Int]]("age", "x"), Right(None))
    assertEquals(parse[Option[Int]]("age", "30"), Right(Some(30)))
  }

  test("List drops unparsable values in order and is empty without values") {
    // The middle value is dropped and 1 stays before 3.
    assertEquals(parse[List[Int]]("ids", "1", "x", "3"), Right(List(1, 3)))
    assertEquals(parse[List[Int]]("ids"), Right(Nil))
  }

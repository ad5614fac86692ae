package in.rcard.yaes.http.server.params.query

import in.rcard.yaes.Raise.fold
import in.rcard.yaes.Raise.raise
import in.rcard.yaes.raises

/** Type class for parsing query parameters from HTTP requests.
  *
  * A `QueryParamParser[A]` knows how to parse a query parameter with a given
  * name into a value of type `A`. It uses the `Raise` effect to handle parsing
  * errors in a functional way.
  *
  * Parsers are automatically derived for:
  *   - `String` - Returns the first value directly
  *   - `Int` - Parses the first value as integer
  *   - `Long` - Parses the first value as long
  *   - `Boolean` - Parses common boolean representations
  *   - `Option[T]` - Wraps the result of parser `T` in Some, or None if missing or invalid
  *   - `List[T]` - Parses all values using parser `T`, skipping invalid ones
  *
  * @example
  *   {{{
  *   // Automatic derivation for simple types
  *   val nameParser = summon[QueryParamParser[String]]
  *   val result: String raises QueryParamError = nameParser.parse("name", List("John"))
  *   // result = "John"
  *   
  *   // Automatic derivation for optional parameters
  *   val ageParser = summon[QueryParamParser[Option[Int]]]
  *   val age: Option[Int] raises QueryParamError = ageParser.parse("age", List())
  *   // age = None
  *   
  *   // Automatic derivation for list parameters
  *   val tagsParser = summon[QueryParamParser[List[String]]]
  *   val tags: List[String] raises QueryParamError = tagsParser.parse("tags", List("scala", "http", "web"))
  *   // tags = List("scala", "http", "web")
  *   }}}
  */
trait QueryParamParser[A]:
  def parse(name: String, values: List[String]): A raises QueryParamError

object QueryParamParser:
  /** Parser for String parameters - returns first value if present */
  given QueryParamParser[String] with
    def parse(name: String, values: List[String]): String raises QueryParamError =
      // Only the first value is used; any repeats are ignored.
      values.headOption.getOrElse(raise(QueryParamError.MissingParam(name)))

  /** Parser for Int parameters - parses first value as integer */
  given QueryParamParser[Int] with
    def parse(name: String, values: List[String]): Int raises QueryParamError =
      values.headOption match
        case None => raise(QueryParamError.MissingParam(name))
        case Some(value) => 
          // toIntOption rejects overflow and surrounding spaces, so "2147483648" or " 5" becomes
          // InvalidType.
          value.toIntOption.getOrElse {
            raise(QueryParamError.InvalidType(name, value, "Int"))
          }

  /** Parser for Long parameters - parses first value as long integer */
  given QueryParamParser[Long] with
    def parse(name: String, values: List[String]): Long raises QueryParamError =
      values.headOption match
        case None => raise(QueryParamError.MissingParam(name))
        case Some(value) => 
          value.toLongOption.getOrElse {
            raise(QueryParamError.InvalidType(name, value, "Long"))
          }

  /** Parser for Boolean parameters - parses common boolean representations */
  given QueryParamParser[Boolean] with
    def parse(name: String, values: List[String]): Boolean raises QueryParamError =
      values.headOption match
        case None => raise(QueryParamError.MissingParam(name))
        case Some(value) =>
          // Matching is case-insensitive, so "TRUE" and "Off" are accepted.
          value.toLowerCase match
            case "true" | "1" | "yes" | "on" => true
            case "false" | "0" | "no" | "off" => false
            case _ => raise(QueryParamError.InvalidType(name, value, "Boolean"))

  /** Parser for Option[T] - returns Some if the parameter exists and parses, None otherwise */
  given [T](using parser: QueryParamParser[T]): QueryParamParser[Option[T]] with
    def parse(name: String, values: List[String]): Option[T] raises QueryParamError =
      // An absent parameter becomes None here rather than going through the inner parser's
      // MissingParam.
      if (values.isEmpty) None
      else
        // fold absorbs any error from the inner parser, so an unparsable value also yields None
        // and this parser never raises.
        fold[QueryParamError, T, Option[T]](parser.parse(name, values))(_ => None)(v => Some(v))

  /** Parser for List[T] - parses all values using the element parser, dropping those that fail */
  given [T](using parser: QueryParamParser[T]): QueryParamParser[List[T]] with
    def parse(name: String, values: List[String]): List[T] raises QueryParamError =
      values.flatMap { value =>
        // Each value is passed alone so the element parser, which reads only the head, sees every
        // value. Failures are dropped rather than raised: for Int, List("1", "x", "3") gives
        // List(1, 3), and no values gives an empty list.
        fold[QueryParamError, T, Option[T]](parser.parse(name, List(value)))(_ => None)(result => Some(result))
      }

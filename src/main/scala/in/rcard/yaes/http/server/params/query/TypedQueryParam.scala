package in.rcard.yaes.http.server.params.query

import scala.quoted.*

/**
 * Typed query parameter with compile-time name preservation.
 * 
 * This class holds a query parameter's name as a literal type together with
 * the parser for its value.
 * 
 * @tparam Name The query parameter name as a literal string type
 * @tparam Type The Scala type to parse the query parameter value into
 */
class TypedQueryParam[Name <: String & Singleton, Type](
  val name: Name,
  val parser: QueryParamParser[Type]
)

/**
 * Top-level transparent inline function to create a typed query parameter.
 * The returned value's static type keeps the name as a literal type.
 */
transparent inline def queryParam[Type](inline name: String)(using parser: QueryParamParser[Type]): Any =
  // Being transparent, callers see the spliced type, such as TypedQueryParam["page", Int], instead
  // of Any.
  ${ queryParamImpl[Type]('name, 'parser) }

/**
 * Implementation that preserves the name as a literal type.
 */
private[query] def queryParamImpl[Type](nameExpr: Expr[String], parserExpr: Expr[QueryParamParser[Type]])(using t: scala.quoted.Type[Type], q: Quotes): Expr[Any] = {
  import q.reflect.*
  
  // Extract the string literal value at compile time
  nameExpr.value match {
    case Some(nameValue) =>
      // Create the TypedQueryParam with the literal type of the name
      ConstantType(StringConstant(nameValue)).asType match {
        case '[n] =>
          '{
            // The pattern-bound n carries no bound, so it is intersected with String & Singleton
            // to meet Name's bound; the cast changes only the static type.
            new TypedQueryParam[n & String & scala.Singleton, Type](
              $nameExpr.asInstanceOf[n & String & scala.Singleton],
              $parserExpr
            )
          }
      }
    // A name not known at compile time fails compilation rather than losing its literal type.
    case None =>
      report.errorAndAbort("Query parameter name must be a constant string literal")
  }
}

/*
 * Checks that queryParam keeps its name as a literal type paired with a matching parser, and that
 * a non-constant name fails to compile.
 */
package in.rcard.yaes.http.server.params.query

import in.rcard.yaes.Raise
import scala.compiletime.testing.typeCheckErrors

class TypedQueryParamTest extends munit.FunSuite:
  val dynamicName: String = "page"

  test("queryParam keeps the name as a literal type with the type's parser") {
    val page = queryParam[Int]("page")
    val name: "page" = page.name
    assertEquals(Raise.fold[QueryParamError, Int, Option[Int]](page.parser.parse(name, List("3")))(_ => None)(Some(_)), Some(3))
  }

  test("queryParam rejects a name that is not a constant string") {
    // typeCheckErrors compiles the snippet while this test compiles and returns its errors instead
    // of failing the build.
    val errors = typeCheckErrors("queryParam[Int](dynamicName)")
    assertEquals(errors.map(_.message), List("Query parameter name must be a constant string literal"))
  }

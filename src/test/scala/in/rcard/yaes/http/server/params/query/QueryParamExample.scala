package in.rcard.yaes.http.server.params.query

import in.rcard.yaes.Raise

/** Plays the server's part: its arguments are a query's `name=value` pairs; prints each parameter parsed. */
@main def queryParamExample(args: String*): Unit =
  val query = args.toList.map(_.span(_ != '=')).groupMap(_._1)(_._2.drop(1))
  def show[Name <: String & Singleton, Type](param: TypedQueryParam[Name, Type]): Unit =
    val values = query.getOrElse(param.name, Nil)
    println(s"${param.name}: " + Raise.fold[QueryParamError, Type, String](param.parser.parse(param.name, values))(_.toString)(_.toString))
  show(queryParam[String]("name"))
  show(queryParam[Int]("page"))
  show(queryParam[Long]("id"))
  show(queryParam[Boolean]("active"))
  show(queryParam[Option[Int]]("limit"))
  show(queryParam[List[String]]("tag"))

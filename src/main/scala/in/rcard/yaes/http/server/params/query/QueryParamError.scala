package in.rcard.yaes.http.server.params.query

/** Errors raised while parsing a query parameter. */
enum QueryParamError:
  case MissingParam(name: String)
  case InvalidType(name: String, value: String, expectedType: String)

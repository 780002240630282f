package miteren;

/**
 * UnFinal is a value of its own, not the absence of Final.
 */
enum AccessFlag {
   Public,
   Protected,
   Default,
   Private,
   Final,
   UnFinal;
}

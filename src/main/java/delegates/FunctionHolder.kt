package delegates

/** An adapter that wraps a function and compares by it. */
interface FunctionHolder {
  fun getFunction(): Function<*>
}

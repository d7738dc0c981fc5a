package supplier

/** A supplier taking no arguments: the factories' name for the function type the lambda classes implement. */
typealias ZeroArgSupplier<T> = () -> T

/*
 * Base contract: each use case turns optional input into one output.
 */
package app.usecase

abstract class UseCase<INPUT_TYPE, OUTPUT_TYPE> {

    abstract fun execute(params: INPUT_TYPE? = null): OUTPUT_TYPE
}

package app.scheduler2

import io.reactivex.Scheduler

/**
 * The provider of threads allowing tests to control the scheduling of execution
 */
interface SchedulerProvider  {
  /**
   * Provided through this interface so that tests can substitute synchronous schedulers.
   */
  val mainScheduler: Scheduler
  val ioScheduler: Scheduler
}

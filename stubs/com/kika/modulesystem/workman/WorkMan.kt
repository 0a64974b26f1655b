/*
 * Stand-in for the vendor's task-chain runtime (com.kika.modulesystem.workman): a chain of steps,
 * each run on the thread its WorkMode names (IO: a background thread, UI: the main thread), in
 * order, each given the result of the one before.
 */
package com.kika.modulesystem.workman

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class WorkMode private constructor(private val executor: Executor) {
    fun execute(task: Runnable) = executor.execute(task)

    companion object {
        private val io = WorkMode(Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } })
        private val ui = WorkMode { Handler(Looper.getMainLooper()).post(it) }

        @JvmStatic
        fun IO() = io

        @JvmStatic
        fun UI() = ui
    }
}

class WorkMan private constructor() {
    fun interface Work {
        fun run(input: Any?): Any?
    }

    class Chain<T> internal constructor() {
        private val steps = ArrayList<Pair<WorkMode, Work>>()

        fun next(mode: WorkMode, work: Work) = apply { steps += mode to work }

        /** Runs the steps, then [last]. */
        fun submit(mode: WorkMode, last: Work) {
            steps += mode to last
            run(0, null)
        }

        private fun run(index: Int, input: Any?) {
            val (mode, work) = steps.getOrNull(index) ?: return
            mode.execute { run(index + 1, work.run(input)) }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun <T> obtain(type: Class<T>) = Chain<T>()

    companion object {
        private val instance = WorkMan()

        @JvmStatic
        fun getInstance() = instance
    }
}

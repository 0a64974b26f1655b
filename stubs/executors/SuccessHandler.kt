/* Part of the remote config stand-in (see remoteclient/RemoteConfigClient.kt): runs a task's continuation at once. */
package executors

import java.util.concurrent.Executor

class SuccessHandler private constructor() : Executor {
    override fun execute(command: Runnable) = command.run()

    companion object {
        @JvmField
        val INSTANCE = SuccessHandler()
    }
}

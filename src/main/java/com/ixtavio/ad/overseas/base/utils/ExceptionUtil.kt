/*
 * Turns throwables and thread states into plain-text reports for crash logging.
 * uncaughtThreadCrashFullDetail builds three sections in order: the printStackTrace output of the
 * throwable, the crashing thread's own stack capped at maxFramesPerThread, and a snapshot of all
 * live threads sorted by name then id, held within a character budget. Each helper catches every
 * Throwable and writes a short placeholder instead, so a failure in one section never stops the
 * report from being returned.
 */
package com.ixtavio.ad.overseas.base.utils

import java.io.PrintWriter
import java.io.StringWriter
import kotlin.math.min

object ExceptionUtil {

    /**
     * Any Exception while rendering yields an empty string, as does a null throwable.
     */
    @JvmStatic
    fun stackTraceToString(t : Throwable?): String {
        return try {
            t?.stackTraceToString() ?: ""
        } catch (e: Exception){
            ""
        }
    }

    /**
     * 全量文本：[Throwable.printStackTrace] 含 `Caused by` 与 `Suppressed`；
     * 另附 [crashThread] 的 [Thread.getStackTrace]（有的异常栈不含崩溃线程真实帧）；
     * 尾部为**当前进程**各线程快照（可做 ANR/交叉分析；**非**崩溃瞬间快照）。
     */
    @JvmStatic
    @JvmOverloads
    fun uncaughtThreadCrashFullDetail(
        crashThread: Thread,
        throwable: Throwable,
        maxFramesPerThread: Int = 32,
        maxAllThreadsSectionChars: Int = 32_000,
    ): String {
        return buildString {
            appendLine("=== Throwable (printStackTrace; typically includes cause & suppressed) ===")
            appendPrintStackTraceSafe(throwable)
            appendLine()
            appendLine("=== Crashing thread Java stack (Thread.getStackTrace) ===")
            appendOneThreadStackTrace(crashThread, maxFramesPerThread, mark = "CRASH_THREAD")
            appendLine()
            appendLine("=== All threads snapshot (truncated) ===")
            appendAllThreadsSnapshotLimited(crashThread, maxFramesPerThread, maxAllThreadsSectionChars)
        }
    }

    private fun StringBuilder.appendPrintStackTraceSafe(throwable: Throwable) {
        try {
            // The 12 KB initial capacity only presizes the buffer, and longer traces still grow
            // it; if printing throws, the fallback goes through stackTraceToString, which returns
            // empty on failure.
            val sw = StringWriter(12 * 1024)
            PrintWriter(sw).use { pw -> throwable.printStackTrace(pw) }
            append(sw.toString())
        } catch (_: Throwable) {
            append(stackTraceToString(throwable))
        }
    }

    private fun StringBuilder.appendOneThreadStackTrace(
        thread: Thread,
        maxFrames: Int,
        mark: String?,
    ) {
        try {
            append("thread=")
                .append(thread.name)
                .apply {
                    if (mark != null) {
                        append(" [").append(mark).append(']')
                    }
                }
                .append(" id=")
                .append(thread.id)
                .append(" daemon=")
                .append(thread.isDaemon)
                .append(" priority=")
                .append(thread.priority)
                .append(" state=")
                .append(thread.state)
                .appendLine()
            val frames = thread.stackTrace
            // Example: with 32 allowed and 50 frames, 32 lines are printed followed by "... 18
            // more frames".
            val n = min(maxFrames, frames.size)
            for (i in 0 until n) {
                appendLine("  at ${frames[i]}")
            }
            if (frames.size > n) {
                appendLine("  ... ${frames.size - n} more frames")
            }
        } catch (e: Throwable) {
            append("[unavailable: ")
                .append(e.javaClass.simpleName)
                .append(" ")
                .append(e.message)
                .appendLine("]")
        }
    }

    private fun StringBuilder.appendAllThreadsSnapshotLimited(
        crashThread: Thread,
        maxFramesPerThread: Int,
        maxSectionChars: Int,
    ) {
        try {
            // usedChars counts only text passed through emit, so the headers from
            // uncaughtThreadCrashFullDetail and the overflow notes fall outside the budget.
            var usedChars = 0
            // Appends s if it fits in the remaining budget; otherwise appends overflowNote (if any) and reports false
            fun emit(s: String, overflowNote: String?): Boolean {
                val delta = s.length
                // Example: limit 32000 with 31990 used, a 20-char line would reach 32010, so the
                // note is appended and false is returned, ending the whole section.
                if (usedChars + delta > maxSectionChars) {
                    if (overflowNote != null) append(overflowNote)
                    return false
                }
                usedChars += delta
                append(s)
                return true
            }

            // Sorting gives a stable order between reports; a null name sorts as empty, with the
            // id breaking ties.
            val sortedEntries = Thread.getAllStackTraces()
                .entries
                .sortedWith(compareBy({ it.key.name ?: "" }, { it.key.id }))

            for ((t, frames) in sortedEntries) {
                // Identity comparison marks the crashing thread in its header.
                val isCrash = t === crashThread
                val block = buildString {
                    appendLine()
                    append("--- ").append(t.name).append(" id=").append(t.id).append(" state=")
                        .append(t.state)
                    if (isCrash) append(" [CRASH_THREAD]")
                    appendLine(" ---")
                }
                // A header that does not fit ends the section with the truncation note, and a
                // frame that does not fit ends it with the frame note; the remainder line has no
                // note.
                if (!emit(block, "\n... section truncated (limit $maxSectionChars chars)\n")) return
                val n = min(maxFramesPerThread, frames.size)
                for (i in 0 until n) {
                    if (!emit("  at ${frames[i]}\n", "  ... frames truncated\n")) return
                }
                if (frames.size > n) {
                    if (!emit("  ... ${frames.size - n} more frames\n", null)) return
                }
            }
        } catch (e: Throwable) {
            append("[all-thread snapshot failed: ")
                .append(e.javaClass.simpleName)
                .append(" ")
                .append(e.message)
                .appendLine("]")
        }
    }

}

/*
 * Provides stateless static one-line helpers that build a FileSystemException or a
 * comparator-ordered PriorityQueue and report whether one of six RxJava stage subscribers or
 * observers is done. No state is shared and the calls need no particular order.
 */
package kotlin.io.path

import io.reactivex.rxjava3.internal.jdk8.FlowableFirstStageSubscriber
import io.reactivex.rxjava3.internal.jdk8.FlowableLastStageSubscriber
import io.reactivex.rxjava3.internal.jdk8.FlowableSingleStageSubscriber
import io.reactivex.rxjava3.internal.jdk8.ObservableFirstStageObserver
import io.reactivex.rxjava3.internal.jdk8.ObservableLastStageObserver
import io.reactivex.rxjava3.internal.jdk8.ObservableSingleStageObserver
import java.nio.file.FileSystemException
import java.util.Comparator
import java.util.PriorityQueue

// Static helpers that wrap platform API calls.
object LinkFollowingExternalSyntheticApiModelOutline0 {
    /**
     * Uses the single-argument constructor, so only the file is set and the other file and reason
     * stay null.
     */
    @JvmStatic fun createFileSystemException(file: String): FileSystemException = FileSystemException(file)
    /**
     * Uses the default initial capacity, and poll returns the least element by the given
     * comparator.
     */
    @JvmStatic fun <T> createPriorityQueue(comparator: Comparator<in T>): PriorityQueue<T> = PriorityQueue<T>(comparator)
    /**
     * Has an empty body, so a call only loads and initializes this object.
     */
    @JvmStatic fun touch() {}
    /**
     * Returns the subscriber's isDone result without waiting for completion.
     */
    @JvmStatic fun isFirstStageDone(firstStageSubscriber: FlowableFirstStageSubscriber<*>): Boolean = firstStageSubscriber.isDone
    @JvmStatic fun isLastStageDone(lastStageSubscriber: FlowableLastStageSubscriber<*>): Boolean = lastStageSubscriber.isDone
    @JvmStatic fun isSingleStageDone(singleStageSubscriber: FlowableSingleStageSubscriber<*>): Boolean = singleStageSubscriber.isDone
    @JvmStatic fun isObservableFirstStageDone(firstStageObserver: ObservableFirstStageObserver<*>): Boolean = firstStageObserver.isDone
    @JvmStatic fun isObservableLastStageDone(lastStageObserver: ObservableLastStageObserver<*>): Boolean = lastStageObserver.isDone
    @JvmStatic fun isObservableSingleStageDone(singleStageObserver: ObservableSingleStageObserver<*>): Boolean = singleStageObserver.isDone
    /**
     * Has an empty body like touch, so a call has no effect once the object is loaded.
     */
    @JvmStatic fun ensureLoaded() {}
}

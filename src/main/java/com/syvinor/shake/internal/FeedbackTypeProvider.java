/*
 * Use case that ignores its Unit input and returns the Integer currently held in the feedback type
 * storage.
 */
package com.syvinor.shake.internal;

public final class FeedbackTypeProvider extends UseCase<kotlin.Unit, Integer> {
    private final TimestampStorage<Integer> feedbackTypeStorage;

    public FeedbackTypeProvider(TimestampStorage<Integer> feedbackTypeStorage) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(feedbackTypeStorage, "feedbackTypeStorage");
        this.feedbackTypeStorage = feedbackTypeStorage;
    }

    @Override
    public Integer execute(kotlin.Unit unit) {
        // Storage is read anew on each call.
        return this.feedbackTypeStorage.get();
    }
}

package com.syvinor.shake.internal;

public final class FeedbackTypeProvider extends UseCase<l.s, Integer> {
    private final TimestampStorage<Integer> feedbackTypeStorage;

    public FeedbackTypeProvider(TimestampStorage<Integer> feedbackTypeStorage) {
        l.z.d.l_2.e(feedbackTypeStorage, "feedbackTypeStorage");
        this.feedbackTypeStorage = feedbackTypeStorage;
    }

    /**
     * The unit argument is ignored. The result is whatever feedbackTypeStorage.get returns.
     */
    @Override
    public Integer execute(l.s unit) {
        return this.feedbackTypeStorage.get();
    }
}

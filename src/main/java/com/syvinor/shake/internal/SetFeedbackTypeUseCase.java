/*
 * Saves the chosen feedback type id to a storage given at construction; execute passes its
 * parameters to storeFeedbackType, which writes the id boxed as an Integer, and then returns Unit.
 */
package com.syvinor.shake.internal;

public final class SetFeedbackTypeUseCase extends UseCase<SetFeedbackTypeUseCase.Params, kotlin.Unit> {
    private final TimestampStorage<Integer> feedbackTypeStorage;

    public SetFeedbackTypeUseCase(TimestampStorage<Integer> feedbackTypeStorage) {
        super();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(feedbackTypeStorage, "feedbackTypeStorage");
        this.feedbackTypeStorage = feedbackTypeStorage;
    }

    /**
     * Parameter holder with value equality on its single id, so two Params with id 3 are equal and
     * hash alike.
     */
    public static final class Params {
        private final int feedbackTypeId;

        public Params(int feedbackTypeId) {
            this.feedbackTypeId = feedbackTypeId;
        }

        public final int getFeedbackTypeId() {
            return this.feedbackTypeId;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Params)) {
                return false;
            }
            return this.feedbackTypeId == ((Params) obj).feedbackTypeId;
        }

        @Override
        public int hashCode() {
            return Integer.hashCode(this.feedbackTypeId);
        }

        @Override
        public String toString() {
            return "Params(feedbackTypeId=" + this.feedbackTypeId + ')';
        }
    }

    @Override
    public kotlin.Unit execute(Params params) {
        storeFeedbackType(params);
        return kotlin.Unit.INSTANCE;
    }

    /**
     * A null params writes nothing and leaves the stored value as it was; execute still returns
     * Unit normally.
     */
    public void storeFeedbackType(Params params) {
        if (params != null) {
            this.feedbackTypeStorage.set(Integer.valueOf(params.getFeedbackTypeId()));
        }
    }
}

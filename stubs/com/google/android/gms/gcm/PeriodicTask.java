/*
 * Stand-in for Google Play services' gcm PeriodicTask (not served): a task run once a period,
 * built with its Builder. The stand-in runs it while the app lives, whatever the network or
 * charging state, so persisted, required network and charging are taken and not used.
 */
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {

    final long mPeriodSecs;

    private PeriodicTask(Builder builder) {
        super(builder.mService, builder.mTag);
        mPeriodSecs = builder.mPeriodSecs;
    }

    public static class Builder {

        private Class<? extends GcmTaskService> mService;
        private String mTag;
        private long mPeriodSecs;

        public Builder() {
        }

        public Builder setService(Class<? extends GcmTaskService> service) {
            mService = service;
            return this;
        }

        public Builder setPeriod(long periodSecs) {
            mPeriodSecs = periodSecs;
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetworkState) {
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            return this;
        }

        /**
         * Nothing is checked here, while Google Play services' build() throws
         * IllegalArgumentException when the service or period is missing.
         */
        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}

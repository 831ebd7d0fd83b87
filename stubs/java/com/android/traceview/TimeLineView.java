// Stand-in for Android traceview: the record types of a method trace's timeline (one call of one thread).
package com.android.traceview;

public class TimeLineView {

    /** A thread of the trace. */
    public interface Row {
        int getId();
    }

    /** One method call; times are in microseconds of wall-clock time. */
    public interface Block {
        String getName();

        long getExclusiveRealTime();

        long getInclusiveRealTime();
    }

    /** A call and the thread it ran on. */
    public static class Record {
        public Row row;
        public Block block;

        public Record(Row row, Block block) {
            this.row = row;
            this.block = block;
        }
    }
}

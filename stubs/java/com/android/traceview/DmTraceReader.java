// Stand-in for Android traceview: reads a dmtrace method-trace file (the format written by android.os.Debug.startMethodTracing) into per-call timeline records.
package com.android.traceview;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class DmTraceReader {
    private static final int MAGIC = 0x574f4c53; // "SLOW"
    private static final int ENTER = 0;

    private final Map<Integer, ThreadRow> threads = new HashMap<Integer, ThreadRow>();
    private final Map<Long, String> methods = new HashMap<Long, String>();
    private final ArrayList<TimeLineView.Record> records = new ArrayList<TimeLineView.Record>();
    private String clock = "thread-cpu";

    /** Parses the whole file; regression is accepted for the library's signature and not used. */
    public DmTraceReader(String traceFileName, boolean regression) throws IOException {
        byte[] data = readAll(traceFileName);
        int binaryStart = parseKeys(data);
        parseData(data, binaryStart);
    }

    /** Every completed call of every thread, in the order the calls were entered. */
    public ArrayList<TimeLineView.Record> getThreadTimeRecords() {
        return records;
    }

    private static byte[] readAll(String file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Reads the text part up to "*end"; returns the offset of the binary part. */
    private int parseKeys(byte[] data) throws IOException {
        int pos = 0;
        String section = null;
        while (pos < data.length) {
            int end = pos;
            while (end < data.length && data[end] != '\n') {
                end++;
            }
            String line = new String(data, pos, end - pos, "UTF-8").trim();
            pos = end + 1;
            if (line.startsWith("*")) {
                section = line;
                if ("*end".equals(line)) {
                    return pos;
                }
                continue;
            }
            if (line.isEmpty() || section == null) {
                continue;
            }
            if ("*version".equals(section)) {
                int eq = line.indexOf('=');
                if (eq > 0 && "clock".equals(line.substring(0, eq))) {
                    clock = line.substring(eq + 1);
                }
            } else if ("*threads".equals(section)) {
                String[] parts = line.split("\t", 2);
                int id = Integer.parseInt(parts[0].trim());
                // Only the thread id is kept here; the name after the tab is dropped, while
                // traceview's thread data carries the thread name.
                threads.put(id, new ThreadRow(id));
            } else if ("*methods".equals(section)) {
                String[] parts = line.split("\t");
                if (parts.length >= 3) {
                    long id = Long.decode(parts[0].trim());
                    // The name keeps only class and method; the signature, source file and line
                    // columns that traceview's method data holds are dropped here.
                    methods.put(id, parts[1].replace('/', '.') + "." + parts[2]);
                }
            }
        }
        throw new IOException("no *end in trace key section");
    }

    private void parseData(byte[] data, int start) throws IOException {
        ByteBuffer buf = ByteBuffer.wrap(data, start, data.length - start).order(ByteOrder.LITTLE_ENDIAN);
        if (buf.remaining() < 16 || buf.getInt() != MAGIC) {
            throw new IOException("bad trace data magic");
        }
        int version = buf.getShort() & 0xffff;
        int offset = buf.getShort() & 0xffff;
        buf.getLong(); // start time
        int recordSize;
        if (version == 1) {
            recordSize = 9;
        } else if (version == 2) {
            recordSize = 10;
        } else {
            recordSize = buf.getShort() & 0xffff;
        }
        buf.position(start + offset);
        boolean dual = "dual".equals(clock);

        Map<Integer, Deque<Call>> stacks = new HashMap<Integer, Deque<Call>>();
        Map<Integer, Long> lastTime = new HashMap<Integer, Long>();
        while (buf.remaining() >= recordSize) {
            int recStart = buf.position();
            int threadId = version == 1 ? (buf.get() & 0xff) : (buf.getShort() & 0xffff);
            long methodValue = buf.getInt() & 0xffffffffL;
            long time = buf.getInt() & 0xffffffffL;
            if (version >= 3 && dual && recordSize >= 14) {
                time = buf.getInt() & 0xffffffffL; // wall-clock time follows the thread time
            }
            buf.position(recStart + recordSize);

            int action = (int) (methodValue & 3);
            long methodId = methodValue & ~3L;
            ThreadRow row = threads.get(threadId);
            if (row == null) {
                row = new ThreadRow(threadId);
                threads.put(threadId, row);
            }
            Deque<Call> stack = stacks.get(threadId);
            if (stack == null) {
                stack = new ArrayDeque<Call>();
                stacks.put(threadId, stack);
            }
            lastTime.put(threadId, time);
            if (action == ENTER) {
                String name = methods.get(methodId);
                Call call = new Call(name != null ? name : ("0x" + Long.toHexString(methodId)), time);
                stack.push(call);
                records.add(new TimeLineView.Record(row, call));
            } else if (!stack.isEmpty()) {
                finish(stack, time);
            }
        }
        // Calls still open when tracing stopped end at their thread's last timestamp.
        for (Map.Entry<Integer, Deque<Call>> e : stacks.entrySet()) {
            Deque<Call> stack = e.getValue();
            Long end = lastTime.get(e.getKey());
            while (!stack.isEmpty()) {
                finish(stack, end != null ? end : stack.peek().start);
            }
        }
    }

    private static void finish(Deque<Call> stack, long time) {
        Call call = stack.pop();
        call.inclusive = Math.max(0, time - call.start);
        call.exclusive = Math.max(0, call.inclusive - call.childrenTime);
        Call parent = stack.peek();
        if (parent != null) {
            parent.childrenTime += call.inclusive;
        }
    }

    private static class ThreadRow implements TimeLineView.Row {
        private final int id;

        ThreadRow(int id) {
            this.id = id;
        }

        @Override
        public int getId() {
            return id;
        }
    }

    private static class Call implements TimeLineView.Block {
        final String name;
        final long start;
        long inclusive;
        long exclusive;
        long childrenTime;

        Call(String name, long start) {
            this.name = name;
            this.start = start;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public long getExclusiveRealTime() {
            return exclusive;
        }

        @Override
        public long getInclusiveRealTime() {
            return inclusive;
        }
    }
}

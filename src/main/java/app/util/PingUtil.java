package app.util;

import com.elrerix.cleaner.entity.PingNetEntity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the system ping command ("ping -c count -w deadline host") and reads its summary. Blocks
 * until the command ends, so callers run it off the main thread.
 */
public abstract class PingUtil {

    /**
     * Summary line: "rtt min/avg/max/mdev = 10.1/23.4/40.2/5.0 ms" (or "round-trip ...").
     */
    private static final Pattern SUMMARY = Pattern.compile("=\\s*([\\d.]+)/([\\d.]+)/([\\d.]+)");
    /**
     * One reply line: "64 bytes from ...: icmp_seq=1 ttl=117 time=23.4 ms".
     */
    private static final Pattern REPLY_TIME = Pattern.compile("time[=<]([\\d.]+)\\s*ms");

    /**
     * Fills the entity: its buffer gets the command output, result tells whether any reply came
     * back, and pingTime is the average round trip rounded to whole milliseconds ("23ms"). A
     * failed run leaves result false and pingTime null. Returns the same entity.
     */
    public static PingNetEntity ping(PingNetEntity entity) {
        if (entity == null || entity.getIp() == null) {
            return entity;
        }
        StringBuffer output = entity.getResultBuffer() != null ? entity.getResultBuffer() : new StringBuffer();
        Process process = null;
        try {
            String command = "ping -c " + Math.max(1, entity.getPingCount())
                    + " -w " + Math.max(1, entity.getTimeOut()) + " " + entity.getIp();
            process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            double replyTotal = 0;
            int replies = 0;
            Double average = null;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                Matcher reply = REPLY_TIME.matcher(line);
                if (reply.find()) {
                    replyTotal += Double.parseDouble(reply.group(1));
                    replies++;
                }
                if (line.contains("min/avg/max")) {
                    Matcher summary = SUMMARY.matcher(line);
                    if (summary.find()) {
                        average = Double.parseDouble(summary.group(2));
                    }
                }
            }
            reader.close();
            process.waitFor();
            if (average == null && replies > 0) {
                average = replyTotal / replies;
            }
            if (average != null) {
                entity.setResult(true);
                entity.setPingTime(Math.round(average) + "ms");
            } else {
                entity.setResult(false);
            }
        } catch (Exception e) {
            output.append(e.toString());
            entity.setResult(false);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return entity;
    }
}

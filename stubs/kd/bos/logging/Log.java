/* Stand-in for the host platform: a logger that prints to stderr, filling each {} in turn. */
package kd.bos.logging;

public final class Log {

    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void debug(String message, Object... args) {
        print("DEBUG", message, args);
    }

    public void info(String message, Object... args) {
        print("INFO", message, args);
    }

    public void error(String message, Object... args) {
        print("ERROR", message, args);
    }

    private void print(String level, String message, Object... args) {
        StringBuilder sb = new StringBuilder(message);
        for (Object arg : args) {
            int at = sb.indexOf("{}");
            if (at < 0) {
                sb.append(' ').append(arg);
            } else {
                sb.replace(at, at + 2, String.valueOf(arg));
            }
        }
        // Prints every level; the platform log drops messages below its configured level.
        System.err.println(level + " " + name + " - " + sb);
    }
}

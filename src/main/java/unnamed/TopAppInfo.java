package unnamed;

/** The app in front, as ApplicationService reads it; empty when none is in the foreground. */
public class TopAppInfo {
    public String packageName = "";
    public String label = "";
}

/*
 * Holds one fixed, fully qualified class name string and returns it unchanged through its getter.
 */
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetMainClass {
    private static Logger logger = LoggerFactory.getLogger(GetMainClass.class);

    private String mainClass = "com.jalrivia.os.driver.MockAccess";

    public String getMainClass() {
        return mainClass;
    }
}

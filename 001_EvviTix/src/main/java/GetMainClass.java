/*
 * Returns the fully qualified driver class name, EvviTix.EvviTixAccess, as a string.
 */
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetMainClass {

    private static Logger logger = LoggerFactory.getLogger(GetMainClass.class);

    private String mainClass = "EvviTix.EvviTixAccess";

    public String getMainClass() {
        return mainClass;
    }
}

/*
 * A named list of Action items; subclassing fixes the element type as Action.
 */
package com.jalrivia.os.core.entity.json;

import java.util.ArrayList;

public class ActionList extends ArrayList<Action> {
}

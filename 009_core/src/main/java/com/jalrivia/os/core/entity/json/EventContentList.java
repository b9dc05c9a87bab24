/*
 * A named list of EventContent items; subclassing fixes the element type.
 */
package com.jalrivia.os.core.entity.json;

import java.util.ArrayList;

public class EventContentList extends ArrayList<EventContent> {
}

/*
 * A named list of PlanContent items; subclassing fixes the element type.
 */
package com.jalrivia.os.core.entity.json;

import java.util.ArrayList;

public class PlanContentList extends ArrayList<PlanContent> {}

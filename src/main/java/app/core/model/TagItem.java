/*
 * A SelectableTopic with no extra fields, created unselected with no image or text.
 */
package app.core.model;

public class TagItem extends SelectableTopic {


    public TagItem() {
    }

}

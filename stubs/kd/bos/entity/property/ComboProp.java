/* Stand-in for the host platform: a combo field with its options (value -> caption). */
package kd.bos.entity.property;

import java.util.Map;

public final class ComboProp extends FieldProp {

    private final Map<String, String> comboItems;

    public ComboProp(String name, Map<String, String> comboItems) {
        super(name, "combo", null, null);
        this.comboItems = comboItems;
    }

    public Map<String, String> getComboItems() {
        return comboItems;
    }
}

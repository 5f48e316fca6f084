// Stand-in for Minecraft: a chat component with siblings and a colour.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    /**
     * Ignores the formatting here; Minecraft applies it to the component's style.
     */
    public MutableComponent withStyle(ChatFormatting formatting) {
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }


    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(literal != null ? literal : Language.getInstance().getOrDefault(key));
        for (Component sibling : siblings) text.append(sibling.getString());
        return text.toString();
    }

    @Override public String toString() { return getString(); }
}

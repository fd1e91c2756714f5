// Stand-in for Minecraft's GuiGraphicsExtractor. Nothing is rendered: each draw call is printed as
// one text line at its position after the pose transform, so a frame can be read.
// Written for this mod's stand-in host.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final boolean print;

    /** With print off the frame is only laid out, as the game does before passing input on. */
    public GuiGraphicsExtractor(boolean print) {
        this.print = print;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public int guiWidth() {
        // Fixed here; the game's width follows the window and GUI scale.
        return Gui.WIDTH;
    }

    public int guiHeight() {
        return Gui.HEIGHT;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        // Corners are printed as given; the game swaps reversed corners before filling.
        emit("fill " + at(x0, y0) + "-" + at(x1, y1) + " " + hex(color));
    }

    public void outline(int x, int y, int width, int height, int color) {
        emit("outline " + at(x, y) + "-" + at(x + width, y + height) + " " + hex(color));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        emit("text " + at(x, y) + scale() + " " + hex(color) + (shadow ? " shadow" : "") + " \""
                + text.getString() + "\"" + styles(text));
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void item(ItemStack stack, int x, int y) {
        emit("item " + at(x, y) + scale() + " " + stack.getItem() + " x" + stack.getCount());
    }

    /** A widget's own line: its kind, box and message. */
    public void widget(String kind, int x, int y, int width, int height, Component message, boolean active) {
        emit(kind + " " + at(x, y) + " " + width + "x" + height + " \"" + message.getString() + "\""
                + styles(message)
                + (active ? "" : " inactive"));
    }

    private void emit(String line) {
        if (print) System.out.println(line);
    }

    private String at(float x, float y) {
        Vector2f p = pose.transformPosition(x, y, new Vector2f());
        return "(" + num(p.x) + "," + num(p.y) + ")";
    }

    private String scale() {
        return pose.m00() == 1.0F ? "" : " scale=" + num(pose.m00());
    }

    private static String num(float v) {
        return v == Math.rint(v) ? String.valueOf((int) v) : String.format(Locale.ROOT, "%.1f", v);
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }

    /** The runs of the text that carry formats, as [format,...]"run". */
    private static String styles(Component text) {
        if (!(text instanceof MutableComponent m)) return "";
        List<String> runs = new ArrayList<>();
        boolean[] styled = {false};
        m.visit(EnumSet.noneOf(net.minecraft.ChatFormatting.class), (run, formats) -> {
            styled[0] |= !formats.isEmpty();
            String names = formats.isEmpty() ? "" : formats.toString().toLowerCase(Locale.ROOT).replace(" ", "");
            runs.add(names + "\"" + run + "\"");
        });
        return styled[0] ? " " + String.join(" ", runs) : "";
    }
}

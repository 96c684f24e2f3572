/*
 * A class_437 subclass that shows a word-wrapped, scrollable log, a progress bar and, once
 * progress reaches 100, a quit button. Callers add entries with addLog and report progress with
 * setProgress; each addLog scrolls to the end. Every render, wheel scroll and drag rebuilds the
 * wrapped lines from logLines, so wrapping always follows the current logWidth. The mouse-down,
 * drag and release handlers share the draggingScroll state to let the scroll thumb be dragged.
 */
package net.zalmetia.menma.menmasupdater.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class InstallScreen extends class_437 {

    private final class_437 parent;
    /**
     * Unwrapped log entries; the wrapped rows on screen are rebuilt from these each time they are
     * needed.
     */
    private final List<class_2561> logLines = new ArrayList<>();
    /**
     * Percentage, kept within 0..100 by setProgress.
     */
    private int progress = 0;
    /**
     * The quit button currently shown, kept so it can be removed before a new one is added.
     */
    private class_4185 actionButton;
    /**
     * Set once, when progress first reaches 100; method_25426 reads it to restore the quit button
     * when the screen is initialised again.
     */
    private boolean installationCompleted = false;

    /**
     * Index of the first wrapped row shown; the wheel and drag handlers keep it within 0..max(0,
     * wrapped − visible).
     */
    private int scrollOffset = 0;
    private final int lineHeight = 10;
    /**
     * Log box geometry is set in method_25426 and stays zero before then. Until it is set,
     * getVisibleLinesCount is 0 and wrapText puts each word on its own row.
     */
    private int logWidth;
    private int logHeight;
    private int startX;
    private int startY;

    /**
     * Drag state: set on mouse-down over the thumb, read by method_25403, cleared on release.
     * dragStartY and scrollStartOffset record where the drag began.
     */
    private boolean draggingScroll = false;
    private int dragStartY = 0;
    private int scrollStartOffset = 0;

    public InstallScreen(class_437 parent) {
        super(class_2561.method_43471("screen.install.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // The box is at most 600 wide with a 20 margin on each side, and at most a third of the
        // height, capped at 200. For example, a 427×240 screen gives a 387×80 box at x 20, which
        // holds 8 rows.
        logWidth = Math.min(600, this.field_22789 - 40);
        logHeight = Math.min(200, this.field_22790 / 3);
        startX = (this.field_22789 - logWidth) / 2;
        startY = 40;

        // A finished screen gets its quit button back whenever method_25426 runs again.
        if (installationCompleted) {
            addQuitButton();
        }
    }

    public void addLog(class_2561 line) {
        logLines.add(line);
        // Jumps to the bottom. For example, 25 wrapped rows with 8 visible gives offset 17, which
        // shows rows 17–24.
        scrollOffset = Math.max(0, getWrappedLines().size() - getVisibleLinesCount());
    }

    public void addLog(String key, Object... args) {
        // Builds a translatable text from the key and format arguments, then appends it.
        addLog(class_2561.method_43469(key, args));
    }

    public void setProgress(int progress) {
        // Clamps the input, so -5 becomes 0 and 130 becomes 100.
        this.progress = Math.min(100, Math.max(0, progress));
        // The flag ensures the quit button is added only once, however often 100 is reported.
        if (this.progress >= 100 && !installationCompleted) {
            installationCompleted = true;
            addQuitButton();
        }
    }

    private void addQuitButton() {
        class_310 mc = class_310.method_1551();
        // The widget list is changed inside execute, so it happens on the client thread whatever
        // thread called setProgress.
        mc.execute(() -> {
            // Removing the previous button first prevents a duplicate when both method_25426 and
            // setProgress add one.
            if (actionButton != null) {
                this.method_37066(actionButton);
            }
            int barWidth = 200;
            int x = (this.field_22789 - barWidth) / 2;
            int y = this.field_22790 - 30;
            actionButton = this.method_37063(class_4185.method_46430(
                            class_2561.method_43471("menu.quit"),
                            btn -> mc.method_1592())
                    .method_46434(x, y, barWidth, 20)
                    .method_46431());
        });
    }

    @Override
    public void method_25394(class_332 gui, int mouseX, int mouseY, float partialTicks) {
        this.method_57735(gui);
        super.method_25394(gui, mouseX, mouseY, partialTicks);

        // Scrolling log block
        gui.method_25294(startX - 2, startY - 2, startX + logWidth + 2, startY + logHeight + 2, 0x88000000);

        // Wrapping is redone every frame, which measures every word of the log with the font on
        // each frame.
        List<String> wrappedLines = getWrappedLines();
        int visibleLines = getVisibleLinesCount();
        for (int i = 0; i < visibleLines; i++) {
            int index = scrollOffset + i;
            // Stops at the end of a log shorter than the visible rows.
            if (index < wrappedLines.size()) {
                gui.method_25303(this.field_22793, wrappedLines.get(index),
                        startX + 5, startY + i * lineHeight, 0xFFFFFF);
            }
        }

        // The scrollbar is drawn only when the wrapped log overflows the box.
        if (wrappedLines.size() > visibleLines) {
            int scrollBarWidth = 6;
            // Thumb size and position scale with the rows shown. For example, 8 of 32 rows in an
            // 80-high box gives a 20-high thumb, and offset 12 places it 30 below startY.
            int scrollBarHeight = (int)((double) visibleLines / wrappedLines.size() * logHeight);
            int scrollBarY = startY + (int)((double) scrollOffset / wrappedLines.size() * logHeight);

            gui.method_25294(startX + logWidth - scrollBarWidth - 2, startY,
                    startX + logWidth - 2, startY + logHeight, 0x55000000);

            // The thumb is filled as a stack of 1-pixel-high rectangles.
            for (int i = 0; i < scrollBarHeight; i++) {
                gui.method_25294(startX + logWidth - scrollBarWidth - 2, scrollBarY + i,
                        startX + logWidth - 2, scrollBarY + i + 1, 0xFFAAAAAA);
            }
        }

        // Progress bar
        int barWidth = 200;
        int barHeight = 20;
        // The bar is 200×20, centred, 60 above the bottom, which keeps it clear of the quit button
        // at bottom − 30.
        int x = (this.field_22789 - barWidth) / 2;
        int y = this.field_22790 - 60;

        gui.method_25294(x, y, x + barWidth, y + barHeight, 0xFF555555);
        // Fill width is proportional: progress 45 gives 200*45/100 = 90. Multiplying before
        // dividing avoids losing the fraction in integer division.
        gui.method_25294(x, y, x + barWidth * progress / 100, y + barHeight, 0xFF00FF00);

        // The percentage label sits 10 above the bar, with progress as its format argument.
        gui.method_27535(this.field_22793,
                class_2561.method_43469("screen.install.progress", progress),
                x, y - 10, 0xFFFFFF);
    }

    private List<String> getWrappedLines() {
        List<String> wrapped = new ArrayList<>();
        for (class_2561 comp : logLines) {
            // The wrap width leaves 10 units of inner margin, matching the 5-unit left inset used
            // when drawing.
            wrapped.addAll(wrapText(comp.getString(), logWidth - 10));
        }
        return wrapped;
    }

    private int getVisibleLinesCount() {
        // Integer division drops any partial row, so a box 85 high shows 8 rows.
        return logHeight / lineHeight;
    }

    /**
     * Greedy word wrap: each word joins the current row while the measured width stays within
     * maxWidth. A single word wider than maxWidth gets a row of its own and is not split. Because
     * text is split on single spaces, a run of spaces gives empty words that are kept as extra
     * spaces. An empty entry produces no row.
     */
    private List<String> wrapText(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        String[] words = text.split(" ");
        StringBuilder line = new StringBuilder();
        for (String word : words) {
            String testLine = line.length() == 0 ? word : line + " " + word;
            if (this.field_22793.method_1727(testLine) > maxWidth) {
                if (line.length() > 0) {
                    lines.add(line.toString());
                }
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(testLine);
            }
        }
        if (line.length() > 0) {
            lines.add(line.toString());
        }
        return lines;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double deltaX, double deltaY) {
        List<String> wrappedLines = getWrappedLines();
        // The wheel amount is subtracted, and the cast truncates toward zero, so a deltaY of -1.0
        // moves one row further down the log.
        scrollOffset = (int) (scrollOffset - deltaY);
        if (scrollOffset < 0) scrollOffset = 0;
        // Upper clamp to the last full page; max(0, …) covers a log shorter than the box, where
        // the limit would be negative.
        if (scrollOffset > wrappedLines.size() - getVisibleLinesCount()) {
            scrollOffset = Math.max(0, wrappedLines.size() - getVisibleLinesCount());
        }
        return true;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        List<String> wrappedLines = getWrappedLines();
        // A drag starts only on the thumb itself; clicks on the track or anywhere else go to the
        // normal handling.
        if (wrappedLines.size() > getVisibleLinesCount()) {
            int scrollBarWidth = 6;
            int scrollBarHeight = (int)((double) getVisibleLinesCount() / wrappedLines.size() * logHeight);
            int scrollBarY = startY + (int)((double) scrollOffset / wrappedLines.size() * logHeight);

            if (mouseX >= startX + logWidth - scrollBarWidth - 2 && mouseX <= startX + logWidth - 2 &&
                    mouseY >= scrollBarY && mouseY <= scrollBarY + scrollBarHeight) {
                draggingScroll = true;
                dragStartY = (int) mouseY;
                scrollStartOffset = scrollOffset;
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        if (draggingScroll) {
            List<String> wrappedLines = getWrappedLines();
            // Converts mouse travel into rows: the scrollable row count divided by the pixels the
            // thumb can move. For example, 32 rows, 8 visible and 80 high gives a 20-high thumb
            // and a ratio of 24/60 = 0.4, so a 25-pixel drag moves 10 rows.
            double ratio = (double)(wrappedLines.size() - getVisibleLinesCount())
                    / (logHeight - (int)((double) getVisibleLinesCount() / wrappedLines.size() * logHeight));
            // The offset is measured from where the drag began, not added up per event, so
            // truncation does not accumulate.
            scrollOffset = scrollStartOffset + (int)((mouseY - dragStartY) * ratio);

            if (scrollOffset < 0) scrollOffset = 0;
            if (scrollOffset > wrappedLines.size() - getVisibleLinesCount()) {
                scrollOffset = Math.max(0, wrappedLines.size() - getVisibleLinesCount());
            }
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Any release ends a drag, whichever button it was.
        draggingScroll = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

}

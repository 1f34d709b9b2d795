package common.ui;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A panel with an empty border around its content, used as the content pane of dialogs.
 */
public class BorderedPanel extends JPanel {

    public BorderedPanel() {
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }
}

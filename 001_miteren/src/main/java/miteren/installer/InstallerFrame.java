/*
 * Builds the installer window when run. It sets the system look and feel, resolves the jar path
 * through Installer and exits with status 1 if none is found. It then lays out a title label, a
 * content panel and a Cancel/Back/Next row. Each of these widgets is registered with Installer
 * through its setters, so listeners and page code can reach them later. The button listeners are
 * attached last.
 */
package miteren.installer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

final class InstallerFrame implements Runnable {
	public InstallerFrame() {
	}

	@Override
	public final void run() {
		// Set the look and feel to system default
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch(Exception e) {
			// A failure leaves the default look and feel in place, and the window is still built.
			e.printStackTrace();
		}

		// Create the frame
		JFrame frame = new JFrame("Miteren installer");
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		
		// Determine the Miteren jar path
		Installer.setJarPath(Installer.findJarPath());
		
		// Make sure we have a Miteren jar path
		if(Installer.getJarPath() == null) {
			JOptionPane.showMessageDialog(frame, "Unable to determine Miteren jar path.", "Internal error", JOptionPane.ERROR_MESSAGE);
			// This exits before any layout is built, so nothing below runs when the jar path is
			// missing.
			System.exit(1);
		}

		// Create the layout manager
		frame.getContentPane().setLayout(new BorderLayout());

		// Create the title panel
		JPanel titlePanel = new JPanel();
		titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.Y_AXIS));
		titlePanel.setBackground(Color.WHITE);
		
		Installer.setTitleLabel(new JLabel());
		
		Installer.getTitleLabel().setFont(Installer.getTitleLabel().getFont().deriveFont(Font.BOLD, 24.0F));
		// Alignment 0 keeps the title at the left edge of the vertical box.
		Installer.getTitleLabel().setAlignmentX(0.0F);
		Installer.getTitleLabel().setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		titlePanel.add(Installer.getTitleLabel());
		
		titlePanel.add(new JSeparator(SwingConstants.HORIZONTAL));
		
		frame.getContentPane().add(titlePanel, BorderLayout.NORTH);
		
		// Create the content panel
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		
		Installer.setContentPanel(contentPanel);
		
		frame.getContentPane().add(contentPanel, BorderLayout.CENTER);

		// Create the button panel
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setAlignmentX(0.0F);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		
		Installer.setCancelButton(new JButton("Cancel"));
		Installer.setBackButton(new JButton("< Back"));
		
		// Back starts disabled, and nothing in this method enables it again.
		Installer.getBackButton().setEnabled(false);
		Installer.getBackButton().setMnemonic(KeyEvent.VK_B);
		
		Installer.setNextButton(new JButton("Next >"));
		
		Installer.getNextButton().setMnemonic(KeyEvent.VK_N);
		
		// The leading glue pushes the three buttons to the right edge, with 20 pixels between
		// Cancel and Back and 10 between Back and Next.
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(Installer.getCancelButton());
		buttonPanel.add(Box.createRigidArea(new Dimension(20, 0)));
		buttonPanel.add(Installer.getBackButton());
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(Installer.getNextButton());
		
		frame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		// Finalize GUI creation
		frame.setSize(600, 480);
		// A null component centres the window on the screen.
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		
		// Add the event listeners
		Installer.getCancelButton().addActionListener(new CancelButtonListener(this));
		// Back and Next share contentPanel, the same panel registered with Installer, as the area
		// that showPage redraws.
		Installer.getBackButton().addActionListener(new BackButtonListener(this, contentPanel));
		Installer.getNextButton().addActionListener(new NextButtonListener(this, contentPanel));
	}
}

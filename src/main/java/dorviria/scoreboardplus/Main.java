/*
 * Shows each online player a sidebar scoreboard with their coordinates, world, world time, online
 * count and five admin-set text lines, and restyles join, quit and kick messages. onEnable
 * registers the listener, writes config defaults and starts a repeating task that calls
 * uaktualnijScoreboad for each permitted player, rebuilding the board from the current config. The
 * sbp command writes the SYSline keys that this rebuild reads, and scp toggles the sender's name
 * in the ScoreboardHide list that the rebuild checks. All shared state lives in the plugin config,
 * which the commands save to disk after each change they make.
 */
package dorviria.scoreboardplus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.mcstats.Metrics;

/**
 * Covers the deprecated Bukkit calls used below: getOnlinePlayers returning an array and
 * getOfflinePlayer looked up by a plain string.
 */
@SuppressWarnings("deprecation")
public class Main extends JavaPlugin {
	/**
	 * Each handler reads its own config flag on every event, so changing the flag in the config
	 * takes effect without re-registering; with the flag false the server's default message is
	 * left untouched.
	 */
	public class myPlayerListener implements Listener {
		@EventHandler(priority = EventPriority.LOW)
        public void onJoin(PlayerJoinEvent event) {
			FileConfiguration config = getConfig();
						
			if (config.getBoolean("JoinMessageChg"))
				event.setJoinMessage(ChatColor.GREEN  + "" + ChatColor.ITALIC + ""+ ChatColor.BOLD + "[JOIN] " + ChatColor.DARK_GRAY +  ChatColor.ITALIC + "" + ChatColor.BOLD + event.getPlayer().getName());
			
        }
		
		@EventHandler(priority = EventPriority.LOW)  
	    public void onLeave(PlayerQuitEvent event) {
			FileConfiguration config = getConfig();
						
			if (config.getBoolean("LeaveMessageChg"))
				event.setQuitMessage(ChatColor.RED  + "" + ChatColor.ITALIC + ""+ ChatColor.BOLD + "[QUIT] " + ChatColor.DARK_GRAY +  ChatColor.ITALIC + "" + ChatColor.BOLD + event.getPlayer().getName());
	    }
		
		@EventHandler(priority = EventPriority.LOW)
        public void onKick(PlayerKickEvent event) {
			FileConfiguration config = getConfig();
						
			// PlayerKickEvent sets its text through setLeaveMessage, the message broadcast when
			// the kicked player leaves.
			if (config.getBoolean("KickMessageChg"))
				event.setLeaveMessage(ChatColor.DARK_RED  + "" + ChatColor.ITALIC + ""+ ChatColor.BOLD + "[KICK] " + ChatColor.DARK_GRAY +  ChatColor.ITALIC + "" + ChatColor.BOLD + event.getPlayer().getName());
			
        }
	}



	@Override
	public void onDisable() {
		System.out.println("[ScoreBoard +] Deactivated! v. 1.2");
    	super.onDisable();
	}
	
	@Override
	public void onEnable() {		
		System.out.println("[ScoreBoard +] Activating...");
		// The listener is an inner class so its handlers can call the plugin's getConfig directly.
		getServer().getPluginManager().registerEvents(new myPlayerListener(), this);
		
		FileConfiguration config = getConfig();
		// addDefault only supplies values for keys missing from the saved config; existing values
		// set by sbp or scp are kept.
		config.addDefault("JoinMessageChg", true);
		config.addDefault("LeaveMessageChg", true);
		config.addDefault("KickMessageChg", true);
		config.addDefault("LanguagePL", false);
		List<String> hide = new ArrayList<String>();
		// An empty list is the default, so no player is hidden until someone runs scp.
		config.addDefault("ScoreboardHide", hide);
		config.addDefault("SYSline0", "CONSOLE");
		config.addDefault("SYSline1", "Chage this");
		config.addDefault("SYSline2", "using");
		config.addDefault("SYSline3", "/sbp");
		config.addDefault("SYSline4", "command");
		config.addDefault("SYSline5", ":)");
		// copyDefaults(true) copies the defaults into the live config, so the following saveConfig
		// writes any missing keys to config.yml.
		config.options().copyDefaults(true);
		
		saveConfig();
		
		//Metrics
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
		}
		
		System.out.println("[ScoreBoard +] Activated! v. 1.2");

		BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
		// Runs on the main server thread with no initial delay and a 50-tick period (2.5 seconds
		// at 20 ticks per second), so the board refreshes that often.
		scheduler.scheduleSyncRepeatingTask(this, new Runnable() {

			public void run() {
                Player[] gracze = Bukkit.getOnlinePlayers();
                            
                // Players without the visible permission only get their sidebar slot cleared;
                // their scoreboard object is left as is.
                if (gracze.length > 0)
                        for (int i = 0; i < gracze.length; i++)
                                if (gracze[i].hasPermission("scoreboardplus.player.visible"))
                                        uaktualnijScoreboad(gracze[i]);
                                else
                                        gracze[i].getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
            }
                    
        }, 0L, 50L);
	}
	
	@SuppressWarnings("unchecked")
	public void uaktualnijScoreboad (Player player) {
		FileConfiguration config = getConfig();
                    
        List<String> hidden = (List<String>) config.getList("ScoreboardHide");

        // A player named in ScoreboardHide gets an empty sidebar and nothing is built, which is
        // how the scp toggle takes effect on the next refresh.
        if (!(hidden.isEmpty())) {
                if (hidden.contains(player.getName())) {
                        player.getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
                            return;
                }
        }

        player.getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
        ScoreboardManager sbm = Bukkit.getScoreboardManager();
        // A fresh scoreboard is made on every refresh, so no stale lines survive; setScoreboard at
        // the end swaps it in for whatever board the player had.
        Scoreboard sc = sbm.getNewScoreboard();
        // The objective's internal name is fixed; only the display name set below changes with
        // LanguagePL.
        Objective obj = sc.registerNewObjective(ChatColor.RED + "Witaj!", "dummy");
        if (config.getBoolean("LanguagePL"))
        	obj.setDisplayName(ChatColor.RED + "Witaj " + player.getName() + "!");
        else
        	obj.setDisplayName(ChatColor.RED + "Hello " + player.getName() + "!");
        
        // Each row is a score entry keyed by its text, and the sidebar orders rows by score from
        // highest down, so 15 is the top row and 1 the bottom.
        Score ramka1 = null;
        if (config.getBoolean("LanguagePL"))
        	ramka1 = obj.getScore(Bukkit.getOfflinePlayer(ChatColor.GOLD + "Koordynaty:"));
        else
        	ramka1 = obj.getScore(Bukkit.getOfflinePlayer(ChatColor.GOLD + "Coordinations:"));
        ramka1.setScore(15);
        
        // Coordinates longer than 8 characters are cut to their first 7: 123.456789 (10
        // characters) becomes 123.456, while an 8-character value is kept whole.
        String X = String.valueOf(player.getLocation().getX()); if (X.length() > 8) X = X.substring(0,7);
        String Y = String.valueOf(player.getLocation().getY()); if (Y.length() > 8) Y = Y.substring(0,7);
        String Z = String.valueOf(player.getLocation().getZ()); if (Z.length() > 8) Z = Z.substring(0,7);
        String world = player.getLocation().getWorld().getName();
        String czas = String.valueOf(player.getLocation().getWorld().getTime());
        
        // A world name over 6 characters keeps 5, and a time over 7 digits keeps 6, so the rows
        // stay short enough for a sidebar entry.
        if (world.length() > 6) world = world.substring(0,5);
        if (czas.length() > 7) czas = czas.substring(0,6);
        
        Score korX = obj.getScore(Bukkit.getOfflinePlayer(ChatColor.YELLOW + ">X: " + X));
        korX.setScore(14);
        Score korY = obj.getScore(Bukkit.getOfflinePlayer(ChatColor.YELLOW + ">Y: " + Y));
        korY.setScore(13);
        Score korZ = obj.getScore(Bukkit.getOfflinePlayer(ChatColor.YELLOW + ">Z: " + Z));
        korZ.setScore(12);
        Score korworld = obj.getScore(Bukkit.getOfflinePlayer(ChatColor.YELLOW + ">world: " + world));
        korworld.setScore(11);
        Score czasx = obj.getScore(Bukkit.getOfflinePlayer(ChatColor.YELLOW + ">time: " + czas));
        czasx.setScore(10);

        // The count is taken from the online array at the moment of this rebuild, so it lags joins
        // and quits by up to one refresh period.
        Score online = obj.getScore(Bukkit.getOfflinePlayer(ChatColor.GOLD + "Online: " + Bukkit.getServer().getOnlinePlayers().length));
        online.setScore(9);
        
        Score ramka2 = obj.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN + "======="));
        ramka2.setScore(8);
        
        // Because entries are keyed by text, lines with identical text share one entry and the
        // later setScore wins; after AUTO with a short message, SYSline2 to SYSline5 are all empty
        // and collapse into a single row at score 1.
        Score lineX = obj.getScore(Bukkit.getOfflinePlayer(ChatColor.DARK_RED + "ADMIN INFO"));
        lineX.setScore(7);
        // The tilde marks SYSline0, which holds the name of whoever last ran sbp.
        Score line0 = obj.getScore(Bukkit.getOfflinePlayer(ChatColor.LIGHT_PURPLE + "~" + config.getString("SYSline0")));
        line0.setScore(6);
        Score line1 = obj.getScore(Bukkit.getOfflinePlayer(ChatColor.AQUA + config.getString("SYSline1")));
        line1.setScore(5);
        Score line2 = obj.getScore(Bukkit.getOfflinePlayer(ChatColor.AQUA + config.getString("SYSline2")));
        line2.setScore(4);
        Score line3 = obj.getScore(Bukkit.getOfflinePlayer(ChatColor.AQUA + config.getString("SYSline3")));
        line3.setScore(3);
        Score line4 = obj.getScore(Bukkit.getOfflinePlayer(ChatColor.AQUA + config.getString("SYSline4")));
        line4.setScore(2);
        Score line5 = obj.getScore(Bukkit.getOfflinePlayer(ChatColor.AQUA + config.getString("SYSline5")));
        line5.setScore(1);
        
        obj.setDisplaySlot(DisplaySlot.SIDEBAR);            
        player.setScoreboard(sc);
	}
	
	
	@SuppressWarnings("unchecked")
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
    	if (cmd.getName().equalsIgnoreCase("sbp")) {
    		FileConfiguration config = getConfig();
    		
    	        if (args.length < 1) {
    	        	if (config.getBoolean("LanguagePL"))
    	        		sender.sendMessage(ChatColor.RED + "[ScoreBoard +] Błąd parametrów: /sbp <linia/AUTO> <wiadomość>");
    	        	else
    	        		sender.sendMessage(ChatColor.RED + "[ScoreBoard +] Usage: /sbp <line number/AUTO> <message>");
    	        } else if (sender.hasPermission("scoreboardplus.admin.broadcast")) {
    	        	// Joins every argument after the first with single spaces; substring(1)
    	        	// removes the leading space, so /sbp 2 hi there gives hi there, and with only
    	        	// one argument text stays empty.
    	        	String text = "";
    	        	if (args.length > 1) {
    	        		for (int i = 1; i < args.length; i++) {
    	        			text += " "+ args[i];
    	        		}
    	        		text = text.substring(1);
    	        	}
    	        	
    	        	// The 14-character limit applies to numbered lines only; AUTO has its own 1 to
    	        	// 70 range further down.
    	        	if (text.length() > 14 && !(args[0].equalsIgnoreCase("auto")))  {
    	        		if (config.getBoolean("LanguagePL"))
    	        			sender.sendMessage(ChatColor.RED + "[ScoreBoard +] Błąd parametrów: wiadomość nie może przekraczać 14 znaków!");
    	        		else
    	        			sender.sendMessage(ChatColor.RED + "[ScoreBoard +] Error: message's lenght must be less than 15 chars!");
    	        	} else {
    	        		// Set only by a successful numbered write; the AUTO path saves and reports
    	        		// on its own and leaves it false so the closing block does not run twice.
    	        		Boolean ustaw = false;
    	        		
        	        	if (!(args[0].equalsIgnoreCase("auto"))) {
	        	        	boolean TylkoLiczby = true;
	        				String liczby = args[0];
	        				// A character passes only if strictly between 0 and 9, so the digits 0
	        				// and 9 themselves are rejected: 3 passes, 10 and 9 fail.
	        				for (int i = 0; i < liczby.length(); i++) {
	        					if (liczby.charAt(i) > '0' && liczby.charAt(i) < '9') {
	    	        				
	        					} else {
	    	        				TylkoLiczby = false;
	        				    }
	    	        		}
	    					// Fewer than 10 digits keeps the value within int range, so
	    					// Integer.valueOf cannot overflow here.
	    					if (TylkoLiczby && liczby.length() < 10) {        					
		        				int ID = Integer.valueOf(args[0]);        				
		    	        		if (ID < 6 && ID > 0) {        					        					
		    	        				// This repeats the length check already made above, so it
		    	        				// is never true on this path.
		    	        				if (text.length() > 14) {
		    	    	        			if (config.getBoolean("LanguagePL"))
		    	    	        				sender.sendMessage(ChatColor.RED + "[ScoreBoard +] Błąd parametrów: wiadomość nie może przekraczać 14 znaków!");        		
		    	    	        			else
		    	    	        				sender.sendMessage(ChatColor.RED + "[ScoreBoard +] Error: message's lenght must be less than 14 chars!");
		    		        			} else {
		    	    	        		
		    	    	        		if (args.length < 2 && ID == 1) {
		    	    	        			if (config.getBoolean("LanguagePL"))
		    	    	        				config.set("SYSline1", "//// BRAK ////");
		    	    	        			else
		    	    	        				config.set("SYSline1", "//// NULL ////");
		    	    	        			if (config.getBoolean("LanguagePL"))
		    	    	        				sender.sendMessage(ChatColor.YELLOW + "[ScoreBoard +] Pierwsza linia nie może być pusta! Ustawiono napis BRAK.");
		    	    	        			else
		    	    	        				sender.sendMessage(ChatColor.YELLOW + "[ScoreBoard +] First line can't be empty! New text: //// NULL ////.");
		    	    	        		}
		    	    	        		else
		    	    	        			config.set("SYSline" + args[0], text);
		    	    	        		ustaw = true;
		    		        			}
		    	    	        } else {       				
		    	        			if (config.getBoolean("LanguagePL"))
		    	        				sender.sendMessage(ChatColor.RED + "[ScoreBoard +] Błąd parametrów: pierwszy parametr musi być liczbą w zakresie 1-5 lub słowem AUTO.");
		    	        			else
		    	        				sender.sendMessage(ChatColor.RED + "[ScoreBoard +] Error: Line number must be 'AUTO' or integer beetwen 1 and 5.");
		    	    	        	}
	    					} else {
	    						if (config.getBoolean("LanguagePL"))
	        						sender.sendMessage(ChatColor.RED + "[ScoreBoard +] Błąd parametrów: pierwszy parametr musi być liczbą w zakresie 1-5 lub słowem AUTO.");
	        	        			else
	        	        				sender.sendMessage(ChatColor.RED + "[ScoreBoard +] Error: Line number must be 'AUTO' or integer beetwen 1 and 5.");
	    					}
        	        	} else {      	        			
    	        			// Text from 1 to 70 characters is accepted; 70 is five full
    	        			// 14-character lines, so the split below never produces more than five
    	        			// parts.
    	        			int len = text.length();
    	        			if (len < 71 && len > 0)
    	        			{
	        	        		// Names longer than 13 characters are cut to 13, so "~" and the colour fit in 16.
	        	        		if (sender.getName().length() > 13) {
		    	        				// SYSline0 is written here and again in the numbered path
		    	        				// so the sidebar always credits the sender as author.
		    	        				config.set("SYSline0", sender.getName().substring(0, 13));
		    	        		}  else
		    	        			config.set("SYSline0", sender.getName());
	        	        		
    	        				config.set("SYSline2", "");
    	        				config.set("SYSline3", "");
    	        				config.set("SYSline4", "");
    	        				config.set("SYSline5", "");
    	        				
    	        				// split the message into 14-character lines
    	        				int size = 14;
    	        				List<String> parts = new ArrayList<String>();
    	        				for(int i = 0, n = text.length() ; i < n ; i += size) {
    	        					parts.add(text.substring(i, Math.min(n, i + size)));
    	        				}
    	        				for(int i = 0; i < parts.size(); i++) {
    	        					config.set("SYSline" + (i + 1), parts.get(i));
    	        				}
    	        				
    	        				ustaw = false;
    	        				saveConfig();
	        					// Prints the stored length of each line to the server console
	        					// after saving.
	        					System.out.println("1: " + config.getString("SYSline1").length());
	        					System.out.println("2: " + config.getString("SYSline2").length());
	        					System.out.println("3: " + config.getString("SYSline3").length());
	        					System.out.println("4: " + config.getString("SYSline4").length());
	        					System.out.println("5: " + config.getString("SYSline5").length());
	        					if (config.getBoolean("LanguagePL"))
    	        					sender.sendMessage(ChatColor.GREEN + "[ScoreBoard +] Wykonano!");
        	        			else
        	        				sender.sendMessage(ChatColor.GREEN + "[ScoreBoard +] Executed!");
    	        			}
    	        			else
    	        			{
    	        				if (config.getBoolean("LanguagePL"))
        	    	        			sender.sendMessage(ChatColor.RED + "[ScoreBoard +] Błąd parametrów: wiadomość musi mieć poniżej 71 znaków i powyżej 0 znaków!");        		
        	        			else
        	        				sender.sendMessage(ChatColor.RED + "[ScoreBoard +] Error: message's lenght must be less than 71 chars and more than 0 chars!");
	    	        		}
        	        	}
        	        	
	        	        // Shared ending for a successful numbered write: records the sender in
	        	        // SYSline0, saves, then confirms.
	        	        if (ustaw) {
	        	        	
	        	        	// Names longer than 13 characters are cut to 13, as in AUTO.
	        	        	if (sender.getName().length() > 13) {
	        	        			config.set("SYSline0", sender.getName().substring(0, 13));
		        	        		saveConfig();
	        	        	} else {
	        	        			config.set("SYSline0", sender.getName());
	        	        			saveConfig();
	        	        	}
	        	        	if (config.getBoolean("LanguagePL"))
	        	        		sender.sendMessage(ChatColor.GREEN + "[ScoreBoard +] Wykonano!");
	        	        	else
	        	        		sender.sendMessage(ChatColor.GREEN + "[ScoreBoard +] Executed!");
	        	        }
    	        	}
    	        } else {
    	        	if (config.getBoolean("LanguagePL"))
    	        		sender.sendMessage(ChatColor.RED + "[ScoreBoard +] Nie posiadasz uprawnień do uruchomienia tego polecenia!");
    	        	else
    	        		sender.sendMessage(ChatColor.RED + "[ScoreBoard +] Command Access Denied!");
    	        }
    	    } else if (cmd.getName().equalsIgnoreCase("scp")) {
    	    	FileConfiguration config = getConfig();
    	    	
    	        if (sender.hasPermission("scoreboardplus.player.toggle")) {
    	        	// The list is changed in place and then stored back with config.set, so the
    	        	// change is what saveConfig writes.
    	        	List<String> hidden = (List<String>) config.getList("ScoreboardHide");
    	        	
    	        	// An empty list can only mean the sender is not hidden, so that branch just
    	        	// adds them; otherwise membership decides whether to remove or add.
    	        	if (!(hidden.isEmpty())) {
	    	        	if (hidden.contains(sender.getName())) {
	    	        		// Removes one occurrence of the name, which makes the board visible
	    	        		// again on the next scheduled refresh.
	    	        		hidden.remove(sender.getName());
	    	        		if (config.getBoolean("LanguagePL"))
	    	    	        	sender.sendMessage(ChatColor.GREEN + "[ScoreBoard +] Włączyłeś pokazywanie scoreboarda dla Ciebie.");
	    	    	        else
	    	    	        	sender.sendMessage(ChatColor.GREEN + "[ScoreBoard +] Scoreboard is now visible for you.");
	    	        	}    	
    	        	else {
    	        		hidden.add(sender.getName());
    	        		if (config.getBoolean("LanguagePL"))
    	    	        	sender.sendMessage(ChatColor.YELLOW + "[ScoreBoard +] Wyłączyłeś pokazywanie scoreboarda dla Ciebie.");
    	    	        else
    	    	        	sender.sendMessage(ChatColor.YELLOW + "[ScoreBoard +] Scoreboard is now invisible for you.");
    	        	}
    	        	} 
    	        	else {
	    	        	hidden.add(sender.getName());
	    	        	if (config.getBoolean("LanguagePL"))
	    	        		sender.sendMessage(ChatColor.YELLOW + "[ScoreBoard +] Wyłączyłeś pokazywanie scoreboarda dla Ciebie.");
	    	        	else
	    	        		sender.sendMessage(ChatColor.YELLOW + "[ScoreBoard +] Scoreboard is now invisible for you.");
    	        	}
    	        	config.set("ScoreboardHide", hidden);
    	        	saveConfig();
    	        } else {
    	        	if (config.getBoolean("LanguagePL"))
    	        		sender.sendMessage(ChatColor.RED + "[ScoreBoard +] Nie posiadasz uprawnień do uruchomienia tego polecenia!");
    	        	else
    	        		sender.sendMessage(ChatColor.RED + "[ScoreBoard +] Command Access Denied!");
    	        }
    	    }
    		return true;
    }
}

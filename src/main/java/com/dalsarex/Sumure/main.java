/*
 * Bukkit plugin that replaces the server's join and quit messages with broadcasts chosen by
 * permission, resets health on join, and serves a /cm info and reload command. Three separate
 * handlers react to the same PlayerJoinEvent: one sets health and the plain join message, one
 * broadcasts a rank message and sound a second later, and one greets a single named account. Every
 * message text comes from the plugin config, where each '&' becomes a '§' colour code and %player
 * becomes the player's name. The config is prepared in onEnable, and every handler reads it at the
 * moment it runs.
 */
package com.dalsarex.Sumure;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener {
	
	@Override
	  public void onEnable() {
	    getLogger().info("CustomMessagesPlus ha sido activado...");
	    // Without this registration none of the join or quit handlers below would ever be called.
	    Bukkit.getServer().getPluginManager().registerEvents(this, this);
	    // Copying defaults and then saving writes the bundled keys into the config file, so the
	    // getString lookups below find values; a key with no value gives null, and the chained
	    // replaceAll would then throw.
	    this.getConfig().options().copyDefaults(true);
	    this.saveConfig();
	  }
	  
	  @Override
	  public void onDisable() {
	    getLogger().info("CustomMessagesPlus ha sido desactivado...");
	  }
	  
	  @EventHandler
	  public void onPlayerJoinRank(PlayerJoinEvent event) {
		  final Player player = event.getPlayer();
		  // The task runs 20 ticks later, one second at the normal tick rate, on the main server
		  // thread, so Bukkit calls inside it are allowed; the player is final so the anonymous
		  // Runnable can capture it.
		  Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			     public void run() {
					// Only the first matching permission in this chain fires: a player holding
					// both customp.vip and customp.admin gets only the vip broadcast and sound,
					// because vip is tested first. A player with none of these permissions gets
					// nothing.
					if (player.hasPermission("customp.swagger")){
						  // With "&aWelcome %player" and a player named Steve, this broadcasts
						  // "§aWelcome Steve"; every '&' is converted, so a literal ampersand
						  // cannot survive.
						  Bukkit.broadcastMessage(getConfig ().getString ("swagger") .replaceAll ("&", "§") .replaceAll ("%player", player.getName() .toString())); 
						  String configs =getConfig().getString("sSWAGGER");
						  for(Player p : Bukkit.getOnlinePlayers()){
							  // Sound.valueOf needs the exact enum constant name; an unknown name
							  // throws IllegalArgumentException and a missing key throws
							  // NullPointerException. Each player hears it at their own location,
							  // at volume 1 and pitch argument 0.
							  p.playSound(p.getLocation(), Sound.valueOf(configs), 1, 0);
						  } 			  
					  }else if (player.hasPermission("customp.custom")){
						  Bukkit.broadcastMessage(getConfig ().getString ("custom") .replaceAll ("&", "§") .replaceAll ("%player", player.getName() .toString()));
						  String configs =getConfig().getString("sCUSTOM");
						  for(Player p : Bukkit.getOnlinePlayers()){
							  p.playSound(p.getLocation(), Sound.valueOf(configs), 1, 0);
						  } 
					  }else if (player.hasPermission("customp.vip")){
						  Bukkit.broadcastMessage(getConfig ().getString ("vip") .replaceAll ("&", "§") .replaceAll ("%player", player.getName() .toString())); 
						  String configs =getConfig().getString("sVIP");
						  for(Player p : Bukkit.getOnlinePlayers()){
							  p.playSound(p.getLocation(), Sound.valueOf(configs), 1, 0);
						  } 
					  }else if (player.hasPermission("customp.youtuber")){
						  Bukkit.broadcastMessage(getConfig ().getString ("youtuber") .replaceAll ("&", "§") .replaceAll ("%player", player.getName() .toString()));
						  String configs =getConfig().getString("sYT");
						  for(Player p : Bukkit.getOnlinePlayers()){
							  p.playSound(p.getLocation(), Sound.valueOf(configs), 1, 0);
						  } 
					  }else if (player.hasPermission("customp.helper")){
						  Bukkit.broadcastMessage(getConfig ().getString ("helper") .replaceAll ("&", "§") .replaceAll ("%player", player.getName() .toString())); 
						  String configs =getConfig().getString("sHELPER");
						  for(Player p : Bukkit.getOnlinePlayers()){
							  p.playSound(p.getLocation(), Sound.valueOf(configs), 1, 0);
						  } 
					  }else if (player.hasPermission("customp.mod")){
						  Bukkit.broadcastMessage(getConfig ().getString ("mod") .replaceAll ("&", "§") .replaceAll ("%player", player.getName() .toString()));
						  String configs =getConfig().getString("sMOD");
						  for(Player p : Bukkit.getOnlinePlayers()){
							  p.playSound(p.getLocation(), Sound.valueOf(configs), 1, 0);
						  } 
					  }else if (player.hasPermission("customp.admin")){
						  Bukkit.broadcastMessage(getConfig ().getString ("admin") .replaceAll ("&", "§") .replaceAll ("%player", player.getName() .toString())); 
						  String configs =getConfig().getString("sADMIN");
						  for(Player p : Bukkit.getOnlinePlayers()){
							  p.playSound(p.getLocation(), Sound.valueOf(configs), 1, 0);
						  } 
					  }else if (player.hasPermission("customp.owner")){
						  Bukkit.broadcastMessage(getConfig ().getString ("owner") .replaceAll ("&", "§") .replaceAll ("%player", player.getName() .toString())); 
						  String configs =getConfig().getString("sOWNER");
						  for(Player p : Bukkit.getOnlinePlayers()){
							  p.playSound(p.getLocation(), Sound.valueOf(configs), 1, 0);
						  } 
					 }
			   }
		  }, 20L);
	  }
	  
	  @EventHandler
	  public void onPlayerJoin(PlayerJoinEvent event) {
	    Player player = event.getPlayer();
	    
	    // Max health is set before health because Bukkit rejects a health value above the current
	    // maximum.
	    player.setMaxHealth(getConfig().getInt("maxHealth"));
	    player.setHealth(getConfig().getInt("maxHealth"));
	    
	    // The default join message is cleared in all three branches; only customp.user holders,
	    // with allowJoinM true, get the JoinM broadcast. This runs independently of the rank
	    // broadcast, so one player can trigger both.
	    if (!getConfig().getBoolean("allowJoinM")) {
          event.setJoinMessage(null);
	      }else if(player.hasPermission("customp.user")){
	    	event.setJoinMessage(null);
	    	Bukkit.broadcastMessage(getConfig().getString("JoinM").replaceAll("&", "§").replaceAll("%player", player.getName().toString()));	      
	      }else{
	    	event.setJoinMessage(null);
	      }
	    }
	  
	  @EventHandler
	  public void onPlayerQuit(PlayerQuitEvent event) {
	    Player player = event.getPlayer();
	       
	    // As on join, the first matching permission wins, but the order differs: userL is tested
	    // before vipL, so a player with both gets the user quit text. Every branch clears the
	    // default quit message, so players with none of these permissions leave silently.
	    if (player.hasPermission("customp.swaggerL")) {
	    	
	    	event.setQuitMessage(null);
	    	Bukkit.broadcastMessage(getConfig().getString("swaggerL").replaceAll("&", "§").replaceAll("%player", player.getName().toString()));
	    	
			}else if (player.hasPermission("customp.customL")) {
	    	
	    	event.setQuitMessage(null);
	    	Bukkit.broadcastMessage(getConfig().getString("customL").replaceAll("&", "§").replaceAll("%player", player.getName().toString()));
	    	
			}else if (player.hasPermission("customp.userL")) {
		    	
		    	event.setQuitMessage(null);
		    	Bukkit.broadcastMessage(getConfig().getString("userL").replaceAll("&", "§").replaceAll("%player", player.getName().toString()));
		    	
				}else if (player.hasPermission("customp.vipL")) {
			    	
			    	event.setQuitMessage(null);
			    	Bukkit.broadcastMessage(getConfig().getString("vipL").replaceAll("&", "§").replaceAll("%player", player.getName().toString()));
			    	
					}else if (player.hasPermission("customp.youtuberL")) {
				    	
				    	event.setQuitMessage(null);
				    	Bukkit.broadcastMessage(getConfig().getString("youtuberL").replaceAll("&", "§").replaceAll("%player", player.getName().toString()));
				    	
						}else if (player.hasPermission("customp.modL")) {
					    	
				    	event.setQuitMessage(null);
				    	Bukkit.broadcastMessage(getConfig().getString("modL").replaceAll("&", "§").replaceAll("%player", player.getName().toString()));
				    	
						}else if (player.hasPermission("customp.adminL")) {
					    	
					    	event.setQuitMessage(null);
					    	Bukkit.broadcastMessage(getConfig().getString("adminL").replaceAll("&", "§").replaceAll("%player", player.getName().toString()));
					    	
							}else if (player.hasPermission("customp.ownerL")) {
						    	
						    	event.setQuitMessage(null);
						    	Bukkit.broadcastMessage(getConfig().getString("ownerL").replaceAll("&", "§").replaceAll("%player", player.getName().toString()));
						    	
				     }else{
	    	
	    	event.setQuitMessage(null);
	    }
	    }
	  
	  @EventHandler
	  public void onPJoin(PlayerJoinEvent event){
		  Player player = event.getPlayer();
		  // The list name is compared case-insensitively with one fixed name, and the message goes
		  // only to that player.
		  if(player.getPlayerListName().equalsIgnoreCase("Tavorin")){
			  player.sendMessage(ChatColor.LIGHT_PURPLE + "###############################");
			  player.sendMessage(ChatColor.LIGHT_PURPLE + "» ¡Este server usa tu plugin! ");
			  player.sendMessage(ChatColor.LIGHT_PURPLE + "###############################");  
		  }
	  }
	  @Override
	  public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
	    // Only players are handled. A handled call returns true; any other returns false, which
	    // makes Bukkit show the command's usage text.
	    if (cmd.getName().equalsIgnoreCase("cm") && args.length == 0 && sender instanceof Player) {
	      Player p = (Player) sender;
	      // Operators pass this check even without customp.admin; everyone else needs that
	      // permission.
	      if (!p.hasPermission("customp.admin") && !p.isOp()) {
	        sender.sendMessage(this.getConfig().getString("noPerm").replaceAll("&", "§"));
	      } else {
	        sender.sendMessage(ChatColor.GREEN + "#################");
			sender.sendMessage(ChatColor.GREEN + "»" + ChatColor.GRAY + " Use /cm reload");
			sender.sendMessage(ChatColor.GREEN + "»" + ChatColor.GRAY + " Author: Tavorin");
			sender.sendMessage(ChatColor.GREEN + "»" + ChatColor.GRAY + " Version: 0.3");
			sender.sendMessage(ChatColor.GREEN + "#################");
	      }
	      return true;
	    }
	    // Only exactly one argument equal to "reload" matches; "/cm reload now" falls through to
	    // return false.
	    if (cmd.getName().equalsIgnoreCase("cm") && args.length == 1 && args[0].equalsIgnoreCase("reload") && sender instanceof Player) {
	      Player p = (Player) sender;
	      if (!p.hasPermission("customp.admin") && !p.isOp()) {
	        sender.sendMessage(this.getConfig().getString("noPerm").replaceAll("&", "§"));
	      } else {
	        // The file is reread from disk first, so the reload confirmation below already uses
	        // the newly edited text.
	        reloadConfig();
	        sender.sendMessage(this.getConfig().getString("reload").replaceAll("&", "§"));
	      }
	      return true;
	    }
	    return false;
	  }
}

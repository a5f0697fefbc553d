/*
 * Supplies a random line from a fixed list of light-hearted status strings. ComponentGroup shows
 * these in place of real task descriptions when automatic test mode is off.
 */
package com.sellenia.walldetection;

import java.util.Random;

public class StatusMessages {
	/**
	 * Created eagerly when the class loads, and the only instance that getInstance returns.
	 */
	private static StatusMessages instance = new StatusMessages();
	
	/* Use a singleton class to access random messages */
    public static StatusMessages getInstance() {
    	return instance;
    }
    
    /**
     * Entries are shown as task descriptions exactly as written. Callers depend on neither their
     * order nor their count.
     */
    private final String messages[] ={ 
    		"If this fails, blame Kalle Esimerkki...",
    		 "Doing some highly technical stuff...",
    		 "Hang in there, our highly trained monkeys are drawing the walls...",
    		 "GoESS!",
    		 "You want walls? We've got walls!",
    		 "Some super cool stuff is going on...",
    		 "Validating wall segment thing",
    		 "Locating room separator gateways (doors)",
    		 "Straightening B\u00c3\u00a9zier curves",
    		 "Eliminating false positives",
    		 "This can't be right, trying again...",
    		 "Estimating vertex presets",
    		 "Simulating initial jitter vectors",
    		 "I've no idea what I'm doing... nah, just kidding Smile :)",
    		 "This step is fast, you'll barely have time to read this anyway.",
    		 "This step will take a while, grab a coffee.",
    		 "Solving problems involving the change in entropy of a system",
    		 "Estimation of entropy and mutual information",
    		 "Estimating collaborative attitudes based on non-verbal features",
    		 "Loading Plimpton 322 table...",
    		 "Changing gears to enable GPU Cores...",
    		 "Handling massive data burst...",
    		 "Fetching solar zenith angle...",
    		 "Having some coffee...",
    		 "Launching ESS QPVE (Voxel Engine v0.7)...",
    		 "Assembling wall joints (Hypnos method)",
    		 "Removing outer space walls...",
    		 "Getting L2 Cache heat sink temperature...",
    		 "Calculating exact value of PI",
    		 "Finding the last prime number",
    		 "Proving the Goldbach's conjecture",
    		 "Passing time by rotating 3D cube",
    		 "Checking blueprints of my perpetual motion machine",
    		 "Solving travelling salesman problem in polynomial time",
    		 "Measuring exact momentum and position of electron at the same time",
    		 "Checking the state of Schroedinger's cat",
    		 "Searching analytical solution for three-body problem",
    		 "Finding the shortest path between two points in Euclidean space",
    		 "Looking for odd perfect number",
    		 "Accelerating Delorean to 88mph",
    		 "Taking the blue pill",
    		 "Making an offer you can't refuse",
    		 "Getting your clothes, your boots, and your motorcycle",
    		 "Pulling friends close, and enemies closer",
    		 "Saying \"Hello\" to my little friend",
    		 "Making a Martini. Shaken, not stirred.",
    		 "Showing the money!",
    		 "Handling the truth",
    		 "Finding Nemo",
    		 "All in all it's just another brick in the wall.",
    		 "All in all it was just a brick in the wall.",
    		 "Playing Pong",
    		 "Playing \"Ocean Loader\"",
    		 "Negotiating a raise",
    		 "Wasting your precious time",
    		 "Waiting for the next season of \"True Detective\"",
    		 "Stealing Sheldon's spot",
    		 "Knock knock knock - Penny?",
    		 "Breaking Moore's law",
    		 "Laying the bricks on the wall",
    		 "Eating processor power like there's no tomorrow",
    		 "Consuming all your RAM",
    		 "Saving 15 hours of mouse-clicking",
    		 "If you're reading this, tweet \"Go ESS!\"",
    		 "Time goes by ... so slowly",
    		 "Time flies when you're having fun, eh?",
    		 "Setting up a conference with Oscar",
    		 "Hacking into Quinn's Google Glass",
    		 "Drinking Robin's whiskey",
    		 "Escaping ZK's nuclear missile silo",
    		 "Finding Victor and Walter from the stadium",
    		 "Improving Victor's driving skills",
    		 "Locating Felix from Building 14",
    		 "Reading Revolution Wi-Fi",
    		 "Finding Hugo's Ford",
    		 "Downloading 802.11ac specs from Leon's brain",
    		 "Drinking Nora's coffee",
    		 "Reading Iris's article",
    		 "Taking a picture of Otto's AP installation",
    		 "Having a beer with Greta",
    		 "Installing one AP per classroom",
    		 "Exploring Africa with Mila",
    		 "Going on a field day with Bruno",
    		 "Baking gingerbread with Clara's recipe",
    		 "Sniffing Ivo's Wi-Fi",
    		 "Stealing Elias's sunglasses",
    		 "Traveling down under with Elias",
    		 "Taking a field day trip with Anton",
    		 "Finding the next Wi-Fi Rockstar",
    		 "Rufus is quite a surveyor, eh?",
    		 "Getting jealous at Dario's bicep",
    		 "Donating to Disaster Tech Lab",
    		 "Punching Boris",
    		 "Driving it like I stole it",
    		 "Ensuring Emil's voice connection",
    		 "Installing AP's overhead with Lars and Nico",
    		 "Installing APs under the seats with Paolo",
    		 "Gambling in Macao with Dario",
    		 "Getting SLA for Q-R's network",
    		 "Loading 802.11eh libraries for Tobias and Rufus",
    		 "Feeding the evil chipmunk",
    		 "Yo wall so fat, it ate all ma memory",
    		 "Too many walls and not enough bridges",
    		 "Following the white rabbit",
    		 "Stealing the Death Star plans",
    		 "80% of our developer resources are wasted in writing these",
    		 "I will never design bad Wi-Fi",
    		 "#BlameCasper",
    		 "Trying to pull the Spectrum Analyzer from Robin's cold, dead hands",
    		 "Silas's analyzing the analyzer",
    		 "Listening to Aussie Rock while designing Wi-Fi",
    		 "Stayin' alive",
    		 "Getting money for nothing and chicks for free",
    		 "Saluting those about to rock",
    		 "Ph'nglui mglw'nafh Cthulhu R'lyeh wgah'nagl fhtagn",
    		 "It's leviOsa, not levioSA!",
    		 "Destroying a horcrux...",
    		 "This is what makes time travel possible",
    		 "It's a-me, Mario!",
    		 "Hey hey hey it's time to make some crrrrazzzyyy money are ya ready? Here we go!",
    		 "It's super effective!",
    		 "Watching this bar progress fills you with determination",
    		 "I used to be a wifi designer like you, but then I took an arrow to the knee",
    		 "Taking the hobbits to Isengard"
    		 };
    /**
     * Creates a new Random on each call. nextInt(messages.length) gives an index from 0 to
     * length-1, so every entry can be picked, and consecutive calls may repeat a message.
     */
    public String getRandomMessage() {
    	return messages[new Random().nextInt(messages.length)];
    }
};

/*
 * Runs an asteroids-style game on a MIDP GameCanvas. start launches a thread that executes run. On
 * each frame, run advances the world unless the title screen is up, then reads keys, renders, and
 * sleeps to pad the frame to 80 ms. The ship, asteroids, bullets, saucer and explosions live in
 * fields shared by the update, collision and drawing methods. Their positions are in world units,
 * worldScale times screen pixels. The high score and the vibrate flag are read from a record store
 * at construction and written back by stop and setVibration. A carousel menu on the title screen
 * hands the chosen label to onMenuItem.
 */
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class AsteroidBeltCanvas extends GameCanvas implements Runnable {
   private static int viewLeft;
   private static int viewTop;
   private static int viewRight;
   private static int viewBottom;
   private static int screenWidth;
   private static int screenHeight;
   /**
    * World coordinates are ten times pixel coordinates: every bounds check and draw divides a
    * position by this, so a world x of 1200 is pixel column 120.
    */
   private static int worldScale = 10;
   /**
    * Points for each asteroid hit; bonusScore is added instead when the player's bullet hits the
    * saucer.
    */
   private static int hitScore = 10;
   private static int bonusScore = 100;
   private LayerManager layers = new LayerManager();
   private boolean running;
   private Vector2 origin = new Vector2();
   private Ship ship;
   private Vector asteroids = new Vector();
   private Vector explosions = new Vector();
   /**
    * Star centres are kept in world units but their radii in pixels, so drawStars scales only the
    * centres.
    */
   public Circle stars[] = new Circle[20];
   private Bullet playerBullet = null;
   private double bulletSpeed = 300.0D;
   private int score = 0;
   private int lives = 3;
   /**
    * Counts frames since the ship was lost; updateGame respawns the ship once this exceeds 15.
    */
   private int respawnTimer = 0;
   private int wave = 1;
   public Random random = new Random(System.currentTimeMillis());
   private Saucer saucer = null;
   private Bullet saucerBullet = null;
   private double saucerBulletSpeed = 120.0D;
   /**
    * Minimum ship age and saucer tick, in steps, before the saucer may fire.
    */
   private int saucerFireDelay = 10;
   /**
    * Not assigned in this class, so it must be set before shipDestroyed, splitAsteroid or
    * showAbout run, since those call it directly.
    */
   public Display display = null;
   private boolean vibrationEnabled = true;
   public boolean menuActive = true;
   private boolean titleScreen = true;
   /**
    * -1 means the game-over countdown is idle; checkGameOver counts up from here once lives reach
    * zero.
    */
   private int gameOverTimer = -1;
   private int gameOverDelay = 20;
   /**
    * Not assigned in this class; onMenuItem, checkGameOver and startNewGame all call into it.
    */
   public AsteroidsMIDlet midlet;
   public CarouselView menu;
   public Label continueItem = new Label("continue game");
   public Label exitItem = new Label("exit");
   public Label vibrateOffItem = new Label("vibrate off");
   public Label vibrateOnItem = new Label("vibrate on");
   public Label newGameItem = new Label("new game");
   public Label aboutItem = new Label("about");
   public RecordStore recordStore = null;
   public String recordStoreName = "information";
   private int highScore = 0;
   private String highScoreKey = "High score";
   private String vibrateKey = "Vibrate";
   private String soundKey = "Sound";
   /**
    * A record id of -1 means the setting has no record yet, so saveSettings adds one instead of
    * overwriting.
    */
   private int highScoreRecordId = -1;
   private int vibrateRecordId = -1;
   /**
    * Key bits from the previous frame, used by handleInput to tell new presses from held keys.
    */
   private int previousKeyState = 0;

   public AsteroidBeltCanvas() {
      // true suppresses key events so input is read only by polling getKeyStates in handleInput.
      super(true);
      this.initialize();
   }

   private void initialize() {
      // Screen bounds must be known before the stars are scattered and before the menu strip is
      // sized to the screen width.
      this.updateBounds();
      this.setupViewWindow();
      this.createStars();
      // Settings load before buildMenu so the menu shows the stored vibrate state.
      this.loadSettings();
      this.buildMenu();
   }

   private void loadSettings() {
      RecordEnumeration re = null;
      try {
         // true creates the store if it does not exist, so a first run starts with no records and
         // default settings.
         this.recordStore = RecordStore.openRecordStore(this.recordStoreName, true);
         re = this.recordStore.enumerateRecords(null, null, false);

         // Each record holds a "key: value" string
         while(re.hasNextElement()) {
            int index = re.nextRecordId();
            int recordSize = this.recordStore.getRecordSize(index);
            byte[] data = new byte[recordSize];
            this.recordStore.getRecord(index, data, 0);
            String text = new String(data, 0, data.length);
            // For "High score: 250" the separator sits at index 10, so the value starts at 12 and
            // reads "250". Text without ": " gives -1 + 2 = 1, so the value then begins at the
            // second character.
            int valueStartIndex = text.indexOf(": ") + 2;
            String value = text.substring(valueStartIndex);
            // Keys are matched anywhere in the text, not only at the start of the record.
            if (text.indexOf(this.highScoreKey) > -1) {
               this.highScoreRecordId = index;
               // A value that is not a number throws here; the catch below then ends the loop, so
               // any later records go unread.
               this.highScore = Integer.parseInt(value);
            } else if (text.indexOf(this.vibrateKey) > -1) {
               this.vibrateRecordId = index;
               if (value.equals("N")) {
                  this.vibrationEnabled = false;
               } else {
                  this.vibrationEnabled = true;
               }
            } else if (text.indexOf(this.soundKey) > -1 && value.equals("N")) {
            }
         }
      } catch (Exception e) {
      } finally {
         if (re != null) {
            // Releases the enumeration's resources whether or not reading failed.
            re.destroy();
         }
      }

   }

   private void saveSettings() {
      if (this.recordStore != null) {
         String text = this.highScoreKey + ": " + this.highScore;
         // Encoded with the platform default charset, matching the decoding in loadSettings.
         byte[] bytes = text.getBytes();
         // The record id remembered at load time, or kept from the first add, decides between
         // updating the record and adding a new one.
         if (this.highScoreRecordId > -1) {
            try {
               this.recordStore.setRecord(this.highScoreRecordId, bytes, 0, bytes.length);
            } catch (Exception e) {
            }
         } else {
            try {
               // The new id is kept so later saves in this session overwrite this record instead
               // of adding duplicates.
               this.highScoreRecordId = this.recordStore.addRecord(bytes, 0, bytes.length);
            } catch (Exception e) {
            }
         }

         // Stored as Y or N; loadSettings treats only N as off, so any other value turns vibration
         // on.
         if (this.vibrationEnabled) {
            text = this.vibrateKey + ": Y";
         } else {
            text = this.vibrateKey + ": N";
         }

         bytes = text.getBytes();
         if (this.vibrateRecordId > -1) {
            try {
               this.recordStore.setRecord(this.vibrateRecordId, bytes, 0, bytes.length);
            } catch (Exception e) {
            }
         } else {
            try {
               this.vibrateRecordId = this.recordStore.addRecord(bytes, 0, bytes.length);
            } catch (Exception e) {
            }
         }

      }
   }

   private void buildMenu() {
      // The menu strip is 30 pixels high; render and drawMenu centre it using the same 30.
      this.menu = new CarouselView(screenWidth, 30);
      this.menu.addItem(this.newGameItem);
      // Only one vibrate label is in the menu at a time, and it names the current state;
      // setVibration swaps them.
      if (this.vibrationEnabled) {
         this.menu.addItem(this.vibrateOnItem);
      } else {
         this.menu.addItem(this.vibrateOffItem);
      }

      this.menu.addItem(this.aboutItem);
      this.menu.addItem(this.exitItem);
      // Registers this canvas as the menu's listener; onMenuItem handles the chosen label.
      this.menu.addListener(this);
   }

   private void updateBounds() {
      viewLeft = 0;
      viewTop = 0;
      screenWidth = this.getWidth();
      screenHeight = this.getHeight();
      viewRight = viewLeft + screenWidth;
      viewBottom = viewTop + screenHeight;
   }

   public final void sizeChanged(int width, int height) {
      // Only the bounds are refreshed here; the view window, stars and menu width keep the size
      // they were built with.
      this.updateBounds();
   }

   private void setupViewWindow() {
      this.layers.setViewWindow(0, 0, this.getWidth(), this.getHeight());
   }

   private void createStars() {
      for(int i = 0; i < 20; ++i) {
         double radius = 3.0D * this.random.nextDouble();
         // For a 240x320 screen, x falls in [0, 2400) and y in [0, 3200) world units, spreading
         // stars over the whole visible area.
         double starX = worldScale * screenWidth * this.random.nextDouble();
         double starY = worldScale * screenHeight * this.random.nextDouble();
         this.stars[i] = new Circle(new Vector2(starX, starY), radius);
      }

   }

   private void createShip() {
      this.ship = new Ship(25.0D);
      // Centres the ship: on a 241-pixel-wide screen, 241 / 2 = 120 in integer division, giving a
      // world x of 1200.
      this.ship.setPosition(viewRight / 2 * worldScale, viewBottom / 2 * worldScale);
   }

   private void spawnAsteroids(int numberOfAsteroids) {
      for(int i = 0; i < numberOfAsteroids; ++i) {
         // The x offset falls in [-0.5, 0) and the y offset in [-1.0, -0.5).
         double offsetX = 0.5D * this.random.nextDouble() - 0.5D;
         double offsetY = 0.5D * this.random.nextDouble() - 1.0D;
         // Positions come from a fixed 2000 by 3000 world-unit area, not from the screen size; any
         // that land off screen are moved by wrapAround on the next update.
         double posX = 2000.0D * this.random.nextDouble();
         double posY = 3000.0D * this.random.nextDouble();
         this.random.nextDouble();
         this.random.nextDouble();
         this.asteroids.addElement(new Asteroid(new Vector2(posX, posY), new Vector2(offsetX, offsetY), 3));

         try {
            // Blocks the calling thread 100 ms per asteroid, so wave n stalls the caller about n
            // tenths of a second; an interrupt calls stop, which saves settings and ends the game
            // loop.
            Thread.sleep(100L);
         } catch (InterruptedException e) {
            this.stop();
         }
      }

   }

   private void spawnSaucer() {
      // 0 places the saucer on the left edge, 1 on the right; the y position is random over the
      // screen height in world units.
      int side = this.random.nextInt(2);
      this.saucer = new Saucer(side, 20.0D);
      if (side == 0) {
         this.saucer.setPosition(0.0D, (viewBottom - viewTop) * worldScale * this.random.nextDouble());
      } else if (side == 1) {
         this.saucer.setPosition(viewRight * worldScale, (viewBottom - viewTop) * worldScale * this.random.nextDouble());
      }

   }

   public final void run() {
      Graphics graphics = this.getGraphics();
      int sleep = 0;

      while(this.running) {
         long startTime = System.currentTimeMillis();
         if (!this.titleScreen) {
            this.updateGame();
         }

         // Input is read after the update, so keys pressed now act on the ship in the next frame's
         // update.
         this.handleInput();
         this.render(graphics);
         long endTime = System.currentTimeMillis();
         int frameTime = (int)(endTime - startTime);
         // Pads each frame to 80 ms: a 30 ms frame sleeps 50 ms, while a frame of 80 ms or more
         // runs the next frame at once.
         sleep = 80 - frameTime;
         if (sleep > 0) {
            try {
               Thread.sleep(sleep);
            } catch (InterruptedException e) {
               this.stop();
            }
         }
      }

      // When running turns false the thread returns, so start has to create a new thread to
      // resume.
   }

   private void updateGame() {
      if (this.playerBullet != null) {
         // The bullet is pushed by its launch velocity on every step.
         this.playerBullet.applyForce(this.playerBullet.launchVelocity);
         this.playerBullet.step();
         this.wrapAround(this.playerBullet);
         // The player's bullet lasts 8 steps (age 0 to 7) and wraps at the edges.
         if (this.playerBullet.age > 7) {
            this.playerBullet = null;
         }
      }

      // The saucer's bullet does not wrap, and it lasts until its age passes 14.
      if (this.saucerBullet != null) {
         this.saucerBullet.applyForce(this.saucerBullet.launchVelocity);
         this.saucerBullet.step();
         if (this.saucerBullet.age > 14) {
            this.saucerBullet = null;
         }
      }

      for(Enumeration e = this.asteroids.elements(); e.hasMoreElements();) {
         Asteroid a = (Asteroid)e.nextElement();
         a.applyForce(a.drift);
         a.step();
         a.advance();
         this.wrapAround(a);
      }

      if (this.ship == null) {
         ++this.respawnTimer;
         // With 80 ms frames, the 16 frames needed put about 1.3 s between losing a ship and the
         // next one appearing, and only while lives remain.
         if (this.respawnTimer > 15 && this.lives > 0) {
            this.createShip();
         }
      } else {
         this.ship.applyForce(this.origin);
         this.ship.step();
         this.wrapAround(this.ship);
      }

      for(Enumeration e = this.explosions.elements(); e.hasMoreElements();) {
         FractalSegments explosion = (FractalSegments)e.nextElement();
         explosion.step();
         if (explosion.generation > 5) {
            this.explosions.removeElement(explosion);
         }

         this.wrapAround(explosion);
      }

      // Collisions are checked after every body has moved, so hits use this frame's positions; the
      // wave check follows, so clearing the last asteroid starts the next wave in the same frame.
      this.checkCollisions();
      this.checkWave();
      this.updateSaucer();
      this.checkGameOver();
      System.gc();
   }

   public final void checkGameOver() {
      if (this.lives <= 0 && !this.menuActive) {
         // The timer starts at -1 and must exceed 20, so 22 frames (about 1.8 s at 80 ms each)
         // pass before the title screen returns.
         ++this.gameOverTimer;
         if (this.gameOverTimer > this.gameOverDelay) {
            this.gameOverTimer = -1;
            this.setTitleMode(true);
            this.menuActive = true;
            // Removing continue means a finished game cannot be resumed; the high score is raised
            // here but only written to the store by stop or setVibration.
            this.menu.removeItem(this.continueItem);
            this.updateHighScore();
            this.midlet.setShowMenuButton(false);
         }
      }

   }

   public final void updateSaucer() {
      // nextDouble below 0.0005 gives a 1 in 2000 chance per frame, about once every 160 s at 80
      // ms frames.
      if (this.saucer == null && this.random.nextDouble() * 2000.0D < 1.0D) {
         this.spawnSaucer();
      }

      if (this.saucer != null) {
         this.saucer.step();
         // Leaving the left or right edge removes the saucer, so it crosses the screen once rather
         // than wrapping; only its vertical position is left for wrapAround to correct.
         if (this.saucer.position.x / worldScale > viewRight) {
            this.saucer = null;
         } else if (this.saucer.position.x / worldScale < viewLeft) {
            this.saucer = null;
         }

         if (this.saucer != null) {
            this.wrapAround(this.saucer);
         }

         // The saucer shoots only once both the ship's age and the saucer's tick are past
         // saucerFireDelay, which gives a new ship a short grace period.
         if (this.saucerBullet == null && this.saucer != null && this.ship != null && this.ship.age > this.saucerFireDelay && this.saucer.tick > this.saucerFireDelay) {
            this.saucerBullet = this.saucer.fire(this.ship, this.saucerBulletSpeed);
         }
      }

   }

   private void checkWave() {
      // The next wave has as many asteroids as its number, and a fresh ship is placed at the
      // centre, replacing any ship still flying.
      if (this.asteroids.isEmpty() && this.lives > 0) {
         ++this.wave;
         this.spawnAsteroids(this.wave);
         this.createShip();
      }

   }

   private void shipDestroyed() {
      if (this.vibrationEnabled) {
         // Vibrates on every call, even when the ship is already gone.
         this.display.vibrate(250);
      }

      // The null check means several hits in one frame cost only one life, since the first call
      // clears the ship.
      if (this.ship != null) {
         this.explosions.addElement(new FractalSegments(this.ship, this.ship.shape));
         this.ship = null;
         --this.lives;
         this.respawnTimer = 0;
      }
   }

   private void splitAsteroid(Asteroid asteroid) {
      if (this.vibrationEnabled) {
         this.display.vibrate(100);
      }

      // Size 3 splits into two size 2 rocks and those into size 1 rocks, so one large asteroid
      // yields up to 7 hits, or 70 points. The children drift apart because their offsets differ
      // by (20, 20) in each direction.
      if (asteroid.size > 1) {
         this.asteroids.addElement(new Asteroid(new Vector2(asteroid.position), new Vector2(VectorMath.add(asteroid.offset, new Vector2(20.0D, 20.0D))), asteroid.size - 1));
         this.asteroids.addElement(new Asteroid(new Vector2(asteroid.position), new Vector2(VectorMath.add(asteroid.offset, new Vector2(-20.0D, -20.0D))), asteroid.size - 1));
      }

      this.explosions.addElement(new FractalSegments(asteroid, asteroid.shape));
      this.asteroids.removeElement(asteroid);
   }

   private void checkCollisions() {
      boolean destroyShip = false;
      Enumeration e0 = this.asteroids.elements();

      Asteroid a;
      // Asteroid contact kills the ship with no fade check, unlike the saucer hits below.
      while(this.ship != null && e0.hasMoreElements()) {
         a = (Asteroid)e0.nextElement();
         if (this.ship.hitsAsteroid(a)) {
            destroyShip = true;
         }
      }

      if (destroyShip) {
         this.shipDestroyed();
      }

      if (this.ship != null && this.saucerBullet != null) {
         // Hits from the saucer bullet and the saucer itself count only once the ship has finished
         // fading in, so a newly spawned ship cannot be killed by them.
         if (this.ship.isFadeComplete() && this.ship.hitsBullet(this.saucerBullet)) {
            destroyShip = true;
         }

         // After an asteroid hit the ship is already null, so this block is skipped and no second
         // life is lost.
         if (destroyShip) {
            this.shipDestroyed();
         }
      }

      // The flag is reset and reused below to mean the saucer was hit.
      destroyShip = false;
      for(Enumeration e = this.asteroids.elements(); e.hasMoreElements();) {
         a = (Asteroid)e.nextElement();
         if (this.playerBullet != null && a.collidesWith(this.playerBullet)) {
            this.playerBullet = null;
            this.score += hitScore;
            this.splitAsteroid(a);
         }

         if (this.saucerBullet != null && a.collidesWith(this.saucerBullet)) {
            this.saucerBullet = null;
         }
      }

      if (this.saucer != null && this.playerBullet != null) {
         if (this.saucer.collidesWith(this.playerBullet)) {
            destroyShip = true;
         }

         if (destroyShip) {
            this.explosions.addElement(new FractalSegments(this.saucer, this.saucer.outline));
            this.saucer = null;
            this.playerBullet = null;
            // The saucer's explosion uses its outline; the bullet is spent and bonusScore is
            // added.
            this.score += bonusScore;
         }
      }

      // If the saucer was just destroyed it is null here, so a true flag left over from that hit
      // cannot also kill the ship.
      if (this.ship != null && this.saucer != null) {
         if (this.ship.isFadeComplete() && this.ship.hitsSaucer(this.saucer)) {
            destroyShip = true;
         }

         if (destroyShip) {
            this.shipDestroyed();
         }
      }

   }

   // Moves a body that left the visible area to the opposite edge
   private void wrapAround(Body body) {
      Vector2 v = body.position;
      // Bounds are compared in pixels: on a 240-pixel-wide screen a world x of 2410 gives 241,
      // which is past the right edge and is moved to 0.
      if (v.x / worldScale > viewRight) {
         v.x = viewLeft * worldScale;
         body.saveState();
      } else if (v.x / worldScale < viewLeft) {
         v.x = viewRight * worldScale;
         body.saveState();
      }

      if (v.y / worldScale > viewBottom) {
         v.y = viewTop * worldScale;
         body.saveState();
      } else if (v.y / worldScale < viewTop) {
         v.y = viewBottom * worldScale;
         body.saveState();
      }

   }

   private void handleInput() {
      int keyState = this.getKeyStates();
      // Menu keys act once per press: only on keys that were not down in the frame before.
      int pressedKeys = keyState & ~this.previousKeyState;
      this.previousKeyState = keyState;
      if (!this.titleScreen && this.ship != null) {
         // Left wins when left and right are held together; turning, thrust and braking act every
         // frame while held.
         if ((keyState & LEFT_PRESSED) != 0) {
            this.ship.turn(-0.2D);
         } else if ((keyState & RIGHT_PRESSED) != 0) {
            this.ship.turn(0.2D);
         }

         if ((keyState & UP_PRESSED) != 0) {
            this.ship.accelerate();
         }

         if ((keyState & DOWN_PRESSED) != 0) {
            this.ship.brake();
         }

         // Only one player bullet exists at a time, and none can be fired until the ship has faded
         // in.
         if ((keyState & FIRE_PRESSED) != 0 && this.playerBullet == null && this.ship != null && this.ship.isFadeComplete()) {
            this.playerBullet = this.ship.fire(this.bulletSpeed);
         }
      }

      if (this.titleScreen && this.menuActive && this.menu != null) {
         if ((pressedKeys & LEFT_PRESSED) != 0) {
            this.menu.previous();
            // One menu action per frame; returning skips the game-A check below.
            return;
         }

         if ((pressedKeys & RIGHT_PRESSED) != 0) {
            this.menu.next();
            return;
         }

         if ((pressedKeys & FIRE_PRESSED) != 0) {
            this.menu.notifyListeners();
            return;
         }
      } else if ((keyState & GAME_A_PRESSED) != 0) {
         // Game-A brings back the title screen and menu during play; setTitleMode also polls keys
         // to drop stale presses.
         this.setTitleMode(true);
         this.menuActive = true;
      }

   }

   public final void render(Graphics graphics) {
      Font font = graphics.getFont();
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      if (!this.titleScreen) {
         this.drawStars(graphics);
         graphics.setColor(255, 255, 255);
         this.layers.paint(graphics, 0, 0);
         graphics.setColor(0, 0, 0);
         this.drawGame(graphics);
      }

      if (this.titleScreen) {
         graphics.setColor(255, 255, 255);
         // Text sits above the centred 30-pixel menu strip: with height 320 and a 16-pixel font,
         // the strip top is 145, the title is at 97 and the second line at 113.
         int y = (viewBottom - viewTop - 30) / 2 - font.getHeight() * 3;
         graphics.drawString("Asteroid Belt", (viewRight - viewLeft) / 2, y, Graphics.TOP | Graphics.HCENTER);
         y = (viewBottom - viewTop - 30) / 2 - font.getHeight() * 2;
         graphics.drawString("by Alex Sample", (viewRight - viewLeft) / 2, y, Graphics.TOP | Graphics.HCENTER);
         if (this.highScore > 0) {
            // Lines below the strip start at its bottom edge, (height + 30) / 2, plus one or two
            // font heights.
            y = (viewBottom - viewTop + 30) / 2 + font.getHeight();
            graphics.drawString("High score: " + this.highScore, (viewRight - viewLeft) / 2, y, Graphics.TOP | Graphics.HCENTER);
         }

         y = (viewBottom - viewTop + 30) / 2 + 2 * font.getHeight();
         graphics.drawString("gamesite.example", (viewRight - viewLeft) / 2, y, Graphics.TOP | Graphics.HCENTER);
      } else {
         String s = "" + this.score;
         graphics.setColor(255, 255, 255);
         graphics.drawString(s, 5, 5, Graphics.TOP | Graphics.LEFT);
         Vector2 t1 = new Vector2(viewRight, 5.0D);
         Vector2 t2 = new Vector2(viewRight + 4, 21.0D);
         Vector2 t3 = new Vector2(viewRight, 17.0D);
         Vector2 t4 = new Vector2(viewRight - 4, 21.0D);
         int offset = 10;
         graphics.setColor(0xFFFFFF);

         // Each life is drawn as two filled triangles forming an arrowhead at the top right; the
         // first sits 10 pixels from the right edge and each next one 10 pixels further left.
         for(int i = 0; i < this.lives; ++i) {
            graphics.fillTriangle((int)t1.x - offset, (int)t1.y, (int)t2.x - offset, (int)t2.y, (int)t3.x - offset, (int)t3.y);
            graphics.fillTriangle((int)t1.x - offset, (int)t1.y, (int)t4.x - offset, (int)t2.y, (int)t3.x - offset, (int)t3.y);
            offset += 10;
         }
      }

      // The menu is drawn over either the title or the game, so it can appear over a game in
      // progress.
      if (this.menuActive) {
         this.drawMenu(graphics);
      }

      // Copies the off-screen buffer to the display; nothing drawn this frame shows until then.
      this.flushGraphics();
   }

   public final void drawMenu(Graphics graphics) {
      // The strip image is placed at the vertical centre, matching the 30-pixel height used in
      // buildMenu and render.
      graphics.drawImage(this.menu.getImage(), 0, (viewBottom - viewTop - 30) / 2, 0);
   }

   public final void drawStars(Graphics graphics) {
      graphics.setColor(255, 255, 255);

      for(int i = 0; i < 20; ++i) {
         int x = (int)this.stars[i].center.x / worldScale;
         int y = (int)this.stars[i].center.y / worldScale;
         // Radii below 1 truncate to 0, so some stars are drawn with zero size.
         int radius = (int)this.stars[i].radius;
         graphics.fillArc(x - radius, y - radius, 2 * radius, 2 * radius, 0, 360);
      }

   }

   public final void drawGame(Graphics graphics) {
      this.drawExplosions(graphics);
      this.drawAsteroids(graphics);
      if (this.ship != null) {
         this.ship.draw(graphics, worldScale);
      }

      if (this.playerBullet != null) {
         graphics.setColor(255, 255, 255);
         // The bullet is a 3x3 circle whose top-left corner is at the bullet's pixel position.
         graphics.fillArc((int)this.playerBullet.position.x / worldScale, (int)this.playerBullet.position.y / worldScale, 3, 3, 0, 360);
      }

      if (this.saucerBullet != null) {
         graphics.setColor(255, 255, 255);
         graphics.fillArc((int)this.saucerBullet.position.x / worldScale, (int)this.saucerBullet.position.y / worldScale, 3, 3, 0, 360);
      }

      if (this.saucer != null) {
         graphics.setColor(255, 255, 255);
         this.saucer.draw(graphics, worldScale);
      }

      this.drawExplosions(graphics);
   }

   public final void drawAsteroids(Graphics graphics) {
      for(Enumeration e = this.asteroids.elements(); e.hasMoreElements();) {
         ((Asteroid)e.nextElement()).draw(graphics, worldScale);
      }

   }

   public final void drawExplosions(Graphics graphics) {
      for(Enumeration e = this.explosions.elements(); e.hasMoreElements();) {
         ((FractalSegments)e.nextElement()).draw(graphics, worldScale);
      }

   }

   public final void start() {
      // Each call starts a new thread running run; the loop stops once stop clears running.
      this.running = true;
      Thread thread = new Thread(this);
      thread.start();
   }

   public final void stop() {
      if (this.recordStore != null) {
         try {
            // The high score is raised before saving, so the current game's score is stored even
            // mid-game; store errors are ignored.
            this.updateHighScore();
            this.saveSettings();
            this.recordStore.closeRecordStore();
         } catch (RecordStoreNotOpenException e) {
         } catch (RecordStoreException e) {
         }
      }

      // The loop ends after the frame in progress; recordStore keeps its reference, so later saves
      // fail and are caught.
      this.running = false;
   }

   public final void onMenuItem(Label item) {
      if (item == this.continueItem) {
         this.setTitleMode(false);
         this.menuActive = false;
         this.midlet.setShowMenuButton(true);
      } else if (item == this.exitItem) {
         this.midlet.destroyApp(false);
         this.midlet.notifyDestroyed();
      } else if (item == this.aboutItem) {
         this.showAbout();
      } else if (item == this.vibrateOffItem) {
         // The off label is shown while vibration is off, so choosing it turns vibration on, and
         // the reverse.
         this.setVibration(true);
      } else if (item == this.vibrateOnItem) {
         this.setVibration(false);
      } else if (item == this.newGameItem) {
         this.startNewGame();
      }

   }

   public final void showAbout() {
      String message = "Asteroid Belt\nby Alex Sample\n\nBased on Asteroids - the classic Atari arcade game from 1979.\n\nPlease support this game by using paypal to donate $5 to player@gamesite.example.\n\nEnjoy!\n\nTry gamesite.example for more.\n\n";
      Alert alert = new Alert("Asteroid Belt", message, null, null);
      // The alert stays up until the user dismisses it.
      alert.setTimeout(Alert.FOREVER);
      alert.setType(AlertType.INFO);
      this.display.setCurrent(alert);
   }

   public final void setVibration(boolean vibrate) {
      this.vibrationEnabled = vibrate;
      if (this.menu != null) {
         if (this.vibrationEnabled) {
            // Swaps the label in place so it always names the new state; the change is saved at
            // once.
            this.menu.replaceItem(this.vibrateOffItem, this.vibrateOnItem);
         } else {
            this.menu.replaceItem(this.vibrateOnItem, this.vibrateOffItem);
         }
      }

      this.saveSettings();
   }

   public final void setTitleMode(boolean mode) {
      this.titleScreen = mode;
      this.pollKeys();
   }

   public final void startNewGame() {
      this.score = 0;
      this.lives = 3;
      this.wave = 1;
      this.asteroids = new Vector();
      this.explosions = new Vector();
      this.saucer = null;
      this.saucerBullet = null;
      this.playerBullet = null;
      // Wave 1 spawns one asteroid, which blocks for 100 ms in spawnAsteroids.
      this.spawnAsteroids(this.wave);
      this.createShip();
      this.createStars();
      this.menuActive = false;
      this.setTitleMode(false);
      // Removing before inserting keeps a single continue entry at the front, and selecting it
      // lets fire resume the game.
      this.menu.removeItem(this.continueItem);
      this.menu.insertItem(this.continueItem, 0);
      this.menu.select(this.continueItem);
      this.midlet.setShowMenuButton(true);
   }

   // Reads the key states once so that stale presses are cleared
   public final void pollKeys() {
      this.getKeyStates();
   }

   public final void updateHighScore() {
      // Only raises the stored high score; a lower score leaves it unchanged.
      if (this.score > this.highScore) {
         this.highScore = this.score;
      }

   }
}

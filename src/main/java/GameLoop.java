/**
 * Runs the frame loop for a BarLayout. Each pass updates and draws the owner's timer, processes
 * input, advances a frame, repaints when a repaint is needed or the owner is idle, and sleeps for
 * the timer's delay unless the owner is idle. An interrupted sleep is logged and the loop carries
 * on. activeCount tracks how many loops are running. requestStop clears the volatile flag so the
 * loop finishes its current pass. The last loop to exit while a destroy request is pending clears
 * that request and calls notifyDestroyed.
 */
final class GameLoop implements Runnable {
   private BarLayout owner;
   private volatile boolean running;

   private GameLoop(BarLayout owner, byte tag) {
      this.owner = owner;
      this.running = true;
   }

   public final void run() {
      this.owner.setActiveCount(this.owner.activeCount() + 1);

      while(this.running) {
         this.owner.timer().update();
         this.owner.timer().draw();
         this.owner.processInput();
         this.owner.advanceFrame();
         if (this.owner.needsRepaint() || this.owner.isIdle()) {
            this.owner.repaint();
         }

         if (!this.owner.isIdle()) {
            try {
               Thread.sleep(this.owner.timer().delay());
            } catch (InterruptedException interrupted) {
               this.owner.logError(interrupted, new StringBuffer("FrameCanvas.MainThread.sleep(").append(this.owner.timer().delay()).append(")").toString(), 0);
            }
         }
      }

      this.owner.setActiveCount(this.owner.activeCount() - 1);
      if (this.owner.isDestroyRequested() && this.owner.activeCount() == 0) {
         this.owner.setDestroyRequested(false);
         this.owner.midlet.notifyDestroyed();
      }

   }

   GameLoop(BarLayout owner) {
      this(owner, (byte)0);
   }

   static void requestStop(GameLoop loop){
      loop.running = false;
   }
}

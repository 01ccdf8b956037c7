final class RectOverlap {
   /**
    * Whether the span pos..pos+length overlaps clipPos..clipPos+clipLength on one axis. Spans that
    * only touch do not overlap.
    */
   static boolean overlaps(int pos, int length, int clipPos, int clipLength) {
      return pos < clipPos + clipLength && clipPos < pos + length;
   }
}

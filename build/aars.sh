#!/usr/bin/env bash
# Puts each AAR's classes on the class path and makes R with Debian's aapt (run by Maven in generate-sources).
set -euo pipefail
t=target
mkdir -p $t/classes $t/generated-sources/r
res=(); pkgs=()
for aar in $t/aars/*.aar; do
  d=$t/aars/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    # stubs/ has its own NativeMemoryChunk, compiled in its place
    [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes -x 'META-INF/*' \
      'com/facebook/imagepipeline/memory/NativeMemoryChunk.class' 2>/dev/null || true
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  ${extra:+--extra-packages "$extra"} -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/app.ap_

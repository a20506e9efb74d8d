#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (Maven puts no AAR on a class path) and builds the Android
# resources with Debian's aapt: R classes for the app and every library with res/, and
# target/resources.ap_ that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aars/x
fresh=0

explode() { # aar, classes dir
  local aar=$1 out=$2 dir=$t/aars/x/$(basename "$1" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ] && [ ! -f "$dir/.exploded" ]; then
    (cd "$out" && unzip -qqo "$OLDPWD/$dir/classes.jar" -x 'META-INF/*' || [ $? -eq 11 ]) && touch "$dir/.exploded"
    fresh=1
  fi
}

res=() pkgs=()
for aar in $t/aars/main/*.aar; do
  explode "$aar" $t/classes
  dir=$t/aars/x/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $t/aars/test/*.aar; do
  explode "$aar" $t/test-classes
done
# A class that stubs/android replaces (such as FFmpeg) must not come from a library.
if [ $fresh = 1 ]; then
  (cd stubs/android && find . -name '*.java') | sed 's|^\./||; s|\.java$||' | while read -r c; do
    rm -f $t/{classes,test-classes}/"$c".class $t/{classes,test-classes}/"$c"\$*.class
  done
fi

# The stand-ins in stubs/android keep their own resources in stubs/res.
[ -d stubs/res ] && res+=(-S stubs/res) pkgs+=(com.michael.easydialog com.rockerhieu.emojicon)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
# The app's Manifest class is src/main/java's Manifest.java; aapt's copy would be a second one.
rm -f $t/generated-sources/r/com/mellania/app/Manifest.java

#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): unpacks the AARs that maven-dependency-plugin copied into
# target/aars (main: compile scope; all: every scope), puts their classes on the class paths (main AARs into
# target/classes, test-only ones into target/test-classes) and compiles src/main/res with the AARs' res by aapt
# into target/generated-sources/r (R.java of the app and of each library package) and target/resources.ap_.
set -e
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
pkgs=()
for f in "$t"/aars/all/*.aar; do
  n=$(basename "$f" .aar)
  d="$t/aar/$n"
  unzip -qo "$f" -d "$d"
  out="$t/test-classes"
  [ -e "$t/aars/main/$n.aar" ] && out="$t/classes"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    # exit 11: a jar with nothing but META-INF (support-v4)
    [ -f "$j" ] && { unzip -qqo "$j" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; }
  done
  if [ "$out" = "$t/classes" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "${AAPT_FRAMEWORK:-/usr/share/android-framework-res/framework-res.apk}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"

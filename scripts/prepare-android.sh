#!/usr/bin/env bash
# Unpacks the aar dependencies that Maven copied into target/aar/{main,test}: their classes go to
# target/classes (test-only ones to target/test-classes), their resources to one aapt run that
# writes the R classes of this app, its libraries and each aar package, and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
X=$T/aar-x
rm -rf "$X" "$T/generated-sources/r"
mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res_args=()
pkgs="my.card.lib:my.card.lib.lite"
# The first commit keeps its own R class for this package, so aapt must not write another one.
skip_pkg="com.google.android.play.corecommon"

unpack() { # aar, classes dir
  local aar=$1 out=$2 d
  d=$X/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out" -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/*'; done
  if [ -d "$d/res" ] && [ "$out" = "$T/classes" ]; then
    # aapt1 reads neither <id name=".."/> nor a format on an android: attribute in a styleable.
    find "$d/res" -path '*values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g'
    res_args+=(-S "$d/res")
    local p
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$skip_pkg" ] && pkgs="$pkgs:$p"
  fi
  return 0
}

for a in "$T"/aar/main/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$a")" ] || unpack "$a" "$T/test-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$pkgs"
